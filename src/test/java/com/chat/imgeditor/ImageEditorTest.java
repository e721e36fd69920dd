/*
 * Robolectric tests drive the image editor screen with native graphics. Each test writes a bitmap
 * to a PNG in the cache directory and launches the editor with that file's URI. The test then acts
 * through the activity's mode, undo, rotate and save methods, or through touch events sent to its
 * edit view. It checks pixels, sizes or the saved file of the result. The rotate test also places
 * a bitmap in ImageEditorSession before launch and expects the result to come from that bitmap
 * rather than from the file in the intent.
 */
package com.chat.imgeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.chat.imgeditor.core.IMGMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

    private static IMGEditActivity open(Bitmap bitmap) throws Exception {
        // Every call writes the same file name, so each launch overwrites the previous source
        // image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect and the editor reads back
            // exactly the white pixels written here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMGEditActivity.class)
                .putExtra("IMAGE_URI", Uri.fromFile(file));
        // setup() takes the activity through create, start and resume, so the edit view is laid
        // out and has a width and height before the test reads them.
        return Robolectric.buildActivity(IMGEditActivity.class, intent).setup().get();
    }

    private static Bitmap white(int w, int h) {
        // ARGB_8888 filled with opaque white gives a plain background, so any pixel a stroke
        // touches reads as something other than Color.WHITE.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    private static void touch(IMGEditActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0, so each event is
        // a separate single-pointer touch at view coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.editView.dispatchTouchEvent(event);
        // Recycling hands the event back to the MotionEvent pool once the view has handled it.
        event.recycle();
    }

    @Test
    public void doodleChangesPixelsUnderTheStrokeAndUndoRestoresThem() throws Exception {
        IMGEditActivity activity = open(white(200, 100));
        activity.onModeChanged(IMGMode.DOODLE);
        // The stroke runs at 20%, 50% and 80% of the view width along its vertical middle. For the
        // 200 by 100 image, the assertions expect this line to cover bitmap pixel (100, 50), the
        // centre, and to leave pixel (100, 5) near the top edge untouched.
        float w = activity.editView.getWidth(), y = activity.editView.getHeight() / 2f;
        touch(activity, MotionEvent.ACTION_DOWN, w * 0.2f, y);
        touch(activity, MotionEvent.ACTION_MOVE, w * 0.5f, y);
        touch(activity, MotionEvent.ACTION_UP, w * 0.8f, y);

        Bitmap drawn = activity.editView.getResultBitmap();
        // The test expects red as the doodle colour when no colour has been chosen.
        assertEquals(Color.RED, drawn.getPixel(100, 50));
        assertEquals(Color.WHITE, drawn.getPixel(100, 5));

        // Undo must remove the whole stroke, so the centre pixel returns to white.
        activity.onUndoClick();
        assertEquals(Color.WHITE, activity.editView.getResultBitmap().getPixel(100, 50));
    }

    @Test
    public void rotateTurnsTwoByOneIntoOneByTwo() throws Exception {
        // A 2 by 1 bitmap rotated a quarter turn becomes 1 by 2, which the assertions below check.
        ImageEditorSession.getInstance().setBitmap(white(2, 1));
        IMGEditActivity activity = open(white(8, 8));
        activity.onModeChanged(IMGMode.CLIP);
        activity.onRotate();

        Bitmap result = activity.editView.getResultBitmap();
        assertEquals(1, result.getWidth());
        assertEquals(2, result.getHeight());
    }

    @Test
    public void saveWritesADecodableImageAndReturnsItsUri() throws Exception {
        IMGEditActivity activity = open(white(40, 30));
        activity.onSaveClick();

        // The result intent and result code are read from the shadow, because under Robolectric
        // the finished activity returns to no caller.
        Intent result = org.robolectric.Shadows.shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        Uri output = result.getParcelableExtra("output");
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        assertNotNull(saved);
        assertEquals(40, saved.getWidth());
        // A non-empty file plus a successful decode at width 40 shows the save wrote the full-size
        // image.
        assertNotEquals(0, new File(output.getPath()).length());
    }
}
