/*
 * Takes a guild certification from the personal_center row through GuildCertificationActivity. The
 * row with id hall_guild_certification is taken from the personal_center endpoint items, and its
 * label is read through its handler. The first step fills the guild name, the platform guild id
 * and a logo, then submits, leaving a draft. The second step adds company and legal fields and a
 * licence, then submits, giving PENDING. After HallRoutes.reviewCertification approves the
 * application, the row's label becomes the guild name. The helpers pick images through the picker
 * sheet, click after the double-tap interval and read the certification back through
 * HallDataModel.
 */
package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;


import com.chat.base.endpoint.entity.ActionItem;
import com.chat.imgeditor.gallery.model.ImageItem;
import com.chat.imgeditor.gallery.model.SelectedImage;
import com.chat.hall.data.HallGuild;
import com.chat.hall.service.HallDataModel;
import com.telsatix.jusheng.R;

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
import java.util.concurrent.atomic.AtomicReference;

import endpoint.EndpointManager;
import server.HallRoutes;

/** Guild certification: draft, submit, the operators' approval, then the guild name on the personal_center row. */
@RunWith(RobolectricTestRunner.class)
public class GuildCertificationTest {

    @Test
    public void draftSubmittedApprovedShowsGuildNameOnPersonalCenterRow() throws Exception {
        String uid = HallTestServer.login("guild");
        server.StandIns.agree();
        // The image permission and the png mime mapping let the picker and upload accept the cache
        // file written in upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        ActionItem row = null;
        // The loop keeps the last matching item; if none matches, row stays null and label(row)
        // throws.
        for (Object item : EndpointManager.getInstance().invokes("personal_center", null)) {
            if (item instanceof ActionItem && "hall_guild_certification".equals(((ActionItem) item).id)) row = (ActionItem) item;
        }
        // No application exists yet, so the label is empty; it stays empty while the application
        // is only pending.
        assertEquals("", label(row));

        row.clickListener.onClick();
        // The row's click starts the activity through the application, and that intent builds it
        // here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuildCertificationActivity activity = Robolectric.buildActivity(GuildCertificationActivity.class, started).setup().get();
        View form = activity.findViewById(R.id.formContainer);
        // The form is shown only after the activity's initial load, so it is awaited before
        // filling.
        HallTestServer.await(() -> form.getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.guildNameInput)).setText("星光公会");
        ((EditText) activity.findViewById(R.id.platformGuildIdInput)).setText("G1001");
        upload(activity, R.id.logoPicker, R.id.logoLabel);
        click(activity.findViewById(R.id.submitButton));
        View detail = activity.findViewById(R.id.detailStep);
        HallTestServer.await(() -> detail.getVisibility() == View.VISIBLE);
        // After the first submit the stored status must map to the draft label.
        assertEquals("草稿", GuildCertificationHelper.statusLabel(certification().status));

        ((EditText) activity.findViewById(R.id.companyNameInput)).setText("星光文化有限公司");
        ((EditText) activity.findViewById(R.id.legalNameInput)).setText("张三");
        ((EditText) activity.findViewById(R.id.legalIdInput)).setText("11010519491231002X");
        upload(activity, R.id.licensePicker, R.id.licenseLabel);
        click(activity.findViewById(R.id.submitButton));
        View status = activity.findViewById(R.id.statusPanel);
        HallTestServer.await(() -> status.getVisibility() == View.VISIBLE);
        HallGuild.Certification submitted = certification();
        assertEquals("PENDING", submitted.status);
        assertEquals("", label(row));

        // Approves the submitted application directly on the server; label then calls the row's
        // handler again and gets the new name.
        HallRoutes.reviewCertification(HallTestServer.server, uid, submitted.application_id, "APPROVED", "");
        assertEquals("星光公会", label(row));
    }

    /** Picks a small PNG through the picker sheet and the gallery result, and waits for its upload. */
    private static void upload(Activity activity, int picker, int labelId) throws Exception {
        click(activity.findViewById(picker));
        // Waits for the picker sheet before tapping its "选择图片" entry.
        HallTestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择图片").performClick();
        // Waits until the gallery has been started for a result, whose intent the result is
        // returned to.
        HallTestServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        File png = new File(activity.getCacheDir(), "pick" + picker + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The gallery result is a list of SelectedImage under "IMAGES", wrapping the FileProvider
        // uri of the written file.
        ArrayList<SelectedImage> picked = new ArrayList<>(Collections.singletonList(new SelectedImage(new ImageItem(fileUri(activity, png)))));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("IMAGES", picked));
        TextView label = activity.findViewById(labelId);
        // The upload is finished when the label shows the assetUploaded string.
        HallTestServer.await(() -> activity.getString(app.hall.module.ResIdConstants.assetUploaded).contentEquals(label.getText()));
    }

    /**
     * The FileProvider uri of a cache file. FileProvider keeps its roots in a static cache, which
     * would still point at an earlier test's data directory; it is emptied first.
     */
    private static Uri fileUri(Activity activity, File file) throws Exception {
        // Reads FileProvider's private static "sCache" field by reflection so that it can be
        // cleared.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        return FileProvider.getUriForFile(activity, "com.telsatix.jusheng.fileProvider", file);
    }

    /** Taps a view after the clock moved past ClickHelper's double-tap interval. */
    private static void click(View view) {
        // Moving the main looper's clock on by two seconds keeps a click from falling inside the
        // interval after the previous one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        view.performClick();
    }

    /**
     * The handler delivers the label asynchronously; an empty string still counts as arrived
     * because only null keeps the wait going.
     */
    private static String label(ActionItem row) {
        AtomicReference<String> out = new AtomicReference<>();
        row.handler.handle(out::set);
        HallTestServer.await(() -> out.get() != null);
        return out.get();
    }

    /**
     * Reads the first certification; an empty list would throw here.
     */
    private static HallGuild.Certification certification() {
        Object out = HallTestServer.<HallGuild.Certifications>result(callback -> new HallDataModel().getGuildCertifications(callback));
        return ((HallGuild.Certifications) out).items.get(0);
    }

    /**
     * A depth-first search for the first TextView whose whole text equals the given text, or null.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
