/*
 * Robolectric tests of the image gallery screen use a fake content provider registered under the
 * MediaStore authority. The provider returns three image rows in two folders and serves one temp
 * file's bytes for every image. openGallery runs the app's post-consent setup, registers the
 * provider and launches the gallery with a ChooseConfig. waitForGrid pumps the main looper until
 * the grid holds an expected item count, then lays the grid out so view holders exist. The tests
 * check that a cell draws the served image as its thumbnail, that folder filtering changes the
 * count, and that a third choice is refused.
 */
package com.chat.imgeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.imgeditor.gallery.model.ChooseConfig;
import com.chat.imgeditor.gallery.model.SelectedImage;
import com.telsatix.jusheng.R;
import com.telsatix.jusheng.TSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    /** The device's image store: rows of id and folder; every row's bytes are those of {@link #image}. */
    public static class Media extends ContentProvider {
        /**
         * Each row is an id and a folder name. Two of the three rows are in "Camera", which the
         * folder test's expected count of 2 depends on.
         */
        static final Object[][] ROWS = {{1L, "Camera"}, {2L, "Screenshots"}, {3L, "Camera"}};
        /**
         * Static so a test can set it before the gallery opens any image; while it is null,
         * openFile throws FileNotFoundException.
         */
        static File image;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (image == null) throw new FileNotFoundException(uri.toString());
            // The file is opened read-only whatever mode the caller asks for.
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns follow the caller's projection, but selection, arguments and sort order
            // are ignored, so every query returns all three rows in ROWS order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only the _ID column gets the id. Every other requested column gets the
                    // folder name, whatever that column is.
                    values[i] = MediaStore.Images.Media._ID.equals(projection[i]) ? row[0] : row[1];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same MIME type, which matches the JPEG the thumbnail test
            // writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns no URI, and delete and update change no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void waitForGrid(RecyclerView grid, int count) throws InterruptedException {
        // The loop tries at most 200 rounds of a 10 ms sleep plus a looper drain, so it takes
        // about two seconds of sleeping before it gives up.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measure and layout run even when the count never matched, so the caller's assertion
        // reports the wrong count instead of hanging. Laying out at 1080 by 1920 makes
        // findViewHolderForAdapterPosition return bound holders.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
    }

    private static IMGGalleryActivity openGallery() {
        ((TSApplication) RuntimeEnvironment.getApplication()).initAllAfterAgree();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMGGalleryActivity.class)
                .putExtra("CHOOSE_MODE", new ChooseConfig(false, 2));
        return Robolectric.buildActivity(IMGGalleryActivity.class, intent).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsEachImageAsItsCellsThumbnail() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An all-red 200 by 200 photo makes the thumbnail's centre pixel easy to test.
        photo.eraseColor(Color.RED);
        Media.image = File.createTempFile("media", ".jpg");
        try (FileOutputStream out = new FileOutputStream(Media.image)) {
            // JPEG is lossy, so the later check accepts a red channel above 200 and a green
            // channel below 60 instead of exact Color.RED.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        IMGGalleryActivity activity = openGallery();
        RecyclerView grid = activity.findViewById(R.id.galleryRecycler);
        waitForGrid(grid, 3);
        // Position 2 is the last of the three rows. Because the provider serves one file for all
        // of them, its thumbnail should be red like the others.
        View cell = grid.findViewHolderForAdapterPosition(2).itemView;
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        int centre = 0;
        boolean red = false;
        // Each of up to 300 rounds sleeps 10 ms, advances the main looper by 50 ms, redraws the
        // cell over white and samples the centre. The loop stops as soon as that pixel is red,
        // which gives asynchronous thumbnail loading time to finish.
        for (int i = 0; i < 300 && !red; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawn.eraseColor(Color.WHITE);
            cell.draw(new Canvas(drawn));
            centre = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
            red = Color.red(centre) > 200 && Color.green(centre) < 60;
        }
        // The hex value of the last centre pixel becomes the failure message, showing what was
        // drawn instead of red.
        assertTrue(Integer.toHexString(centre), red);
    }

    @Test
    public void listsImagesByFolderAndRefusesAChoicePastTheLimit() throws Exception {
        IMGGalleryActivity activity = openGallery();
        RecyclerView grid = activity.findViewById(R.id.galleryRecycler);
        waitForGrid(grid, 3);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Loading the "Camera" folder must leave the two Camera rows out of the three.
        new ImageLoadTask(activity, "Camera").execute();
        waitForGrid(grid, 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Loading with this folder name must bring all three rows back.
        new ImageLoadTask(activity, "所有图片").execute();
        waitForGrid(grid, 3);

        // Each cell's check box is tapped in turn, and the looper is drained so each selection is
        // processed before the next tap. The third tap exceeds the limit.
        for (int i = 0; i < 3; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.galleryCheckBox).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The done menu item returns the chosen images in the result intent under "IMAGES".
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.galleryDone));
        ArrayList<SelectedImage> images = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("IMAGES");
        assertEquals(2, images.size());
        // Only two images survive, and the second one kept must be the row with id 2.
        assertEquals(mediaUri(2), images.get(1).getUri());

    }

    private static Uri mediaUri(long id) {
        // For example, id 2 becomes the external images content URI with "/2" appended, the same
        // form the gallery is expected to return for each selected row.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
}
