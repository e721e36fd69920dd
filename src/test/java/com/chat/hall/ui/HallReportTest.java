/*
 * Drives one report end to end in Robolectric. It logs in, stores the overview, runtime and
 * settings documents for group "gr" on the test server, and mounts the in-chat bar through the
 * "hall_chat_runtime_view" endpoint into a bare activity. It then clicks through the type chooser,
 * the value form, the image picker result and the confirm button, and finally opens the history
 * dialog to check the stored submission. byText, find and all walk the view tree depth-first.
 */
package com.chat.hall.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.chat.base.endpoint.entity.ChatLayout;
import com.chat.imgeditor.gallery.model.ImageItem;
import com.chat.imgeditor.gallery.model.SelectedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import endpoint.EndpointManager;

/** A report with a value and a screenshot, sent from the in-chat bar and seen in the report history. */
@RunWith(RobolectricTestRunner.class)
public class HallReportTest {

    @Test
    public void reportWithValueAndScreenshotShowsInTheHistory() throws Exception {
        HallTestServer.login("report");
        // Agreeing first lets the app's modules start before the endpoint below is invoked.
        server.StandIns.agree();
        // Granted up front so that tapping "添加截图" starts the image picker instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Maps the png extension so the cached file below resolves to image/png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        long now = System.currentTimeMillis();
        HallTestServer.store("hall/groups/gr/overview", "{\"hall_enabled\":true,\"permissions\":{\"role\":\"owner\","
                + "\"can_view_all_reports\":true}}");
        // The coverage window runs from ten minutes before to ten minutes after now (±600_000 ms),
        // so the cycle counts as current while the bar loads. The memberships list is empty.
        HallTestServer.store("hall/groups/gr/runtime", "{\"cycle_id\":\"c1\",\"occurrence_id\":\"o1\","
                + "\"coverage_start_at\":\"" + HallTestServer.iso(now - 600_000) + "\","
                + "\"coverage_end_at\":\"" + HallTestServer.iso(now + 600_000) + "\",\"memberships\":[]}");
        // A single enabled numeric_sum type with collect_screenshot on, so the form shows both a
        // value field and a screenshot button.
        HallTestServer.store("hall/groups/gr/settings", "{\"report\":{\"statistic_types\":[{\"type_id\":\"t1\",\"name\":\"流水\","
                + "\"method\":\"numeric_sum\",\"enabled\":true,\"collect_screenshot\":true,\"version\":\"2\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class).putExtra("channelId", "gr");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        EndpointManager.getInstance().invoke("hall_chat_runtime_view", new ChatLayout(activity, "厅", root,
                null, null, null, null, null, Collections.emptyMap(), null, null));
        LinearLayout bar = root.findViewWithTag("hall-runtime-bar");
        // The button row is child 2 of the bar; inside it the report button is child 2 and the
        // history button child 3. These indexes tie the test to the bar's layout order.
        LinearLayout buttons = (LinearLayout) bar.getChildAt(2);
        TextView report = (TextView) buttons.getChildAt(2);
        HallTestServer.await(() -> bar.getVisibility() == View.VISIBLE && report.getVisibility() == View.VISIBLE);

        report.performClick();
        // The first dialog is the type chooser; confirming a type replaces it with the form, which
        // the following await detects by its EditText.
        HallTestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View types = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        types.findViewWithTag("hall-report-type-0").performClick();
        types.findViewWithTag("hall-report-type-confirm").performClick();
        HallTestServer.await(() -> all(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .anyMatch(view -> view instanceof EditText));
        Dialog form = ShadowDialog.getLatestDialog();
        View formView = form.getWindow().getDecorView();
        ((EditText) find(formView, EditText.class)).setText("88.5");
        // A small file with a .png name in the cache directory, handed back as the picked image.
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ((View) byText(formView, "添加截图").getParent()).performClick();
        HallTestServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Wraps the cached file in a content Uri through the app's FileProvider authority, the
        // kind of Uri a real picker returns.
        Uri uri = FileProvider.getUriForFile(activity, "com.telsatix.jusheng.fileProvider", png);
        ArrayList<SelectedImage> picked = new ArrayList<>(Collections.singletonList(new SelectedImage(new ImageItem(uri))));
        // Delivers the pick as a RESULT_OK with the selection under the "IMAGES" extra, as if the
        // user had chosen that one image.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("IMAGES", picked));
        formView.findViewWithTag("hall-report-confirm").performClick();
        // The form closes only once submission finishes, so the history opened next already holds
        // the new entry.
        HallTestServer.await(() -> !form.isShowing());

        buttons.getChildAt(3).performClick();
        View history = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LinearLayout submissions = history.findViewWithTag("hall-report-history-submissions");
        HallTestServer.await(() -> HallTestServer.texts(submissions).contains("流水"));
        assertTrue(HallTestServer.texts(submissions).contains("查看截图"));
        // Element 1 in traversal order is the submission's summary line. It must carry the entered
        // value 88.5 and end with the screenshot count, here one.
        String summary = HallTestServer.texts(submissions).get(1);
        assertTrue(summary, summary.contains("88.5") && summary.endsWith("截图 1 张"));
    }

    /**
     * contentEquals compares against any CharSequence, so styled text still matches. A miss
     * throws, failing the test and naming the missing text.
     */
    private static View byText(View view, String text) {
        for (View found : all(view)) {
            if (found instanceof TextView && text.contentEquals(((TextView) found).getText())) return found;
        }
        throw new AssertionError("no " + text);
    }

    private static View find(View view, Class<?> type) {
        for (View found : all(view)) if (type.isInstance(found)) return found;
        throw new AssertionError("no " + type);
    }

    /**
     * Pre-order: the root comes first, then each child's subtree in child order, so find and
     * byText return the topmost, earliest match.
     */
    private static java.util.List<View> all(View view) {
        java.util.List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(all(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
