/*
 * Creates, edits and deletes a statistic type through GroupSettingsPanel attached to plain frames.
 * Each step is checked twice: in the texts the panel shows and in the settings read back from the
 * server through HallDataModel.getSettings. The stored settings start with no statistic types,
 * with report editing permitted and writes plus statistic types enabled in the options.
 */
package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.endpoint.entity.SectionViews;
import com.chat.hall.service.HallDataModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A report statistic type created, edited and deleted from the group settings panel. */
@RunWith(RobolectricTestRunner.class)
public class HallStatisticTypeTest {

    @Test
    public void statisticTypeIsCreatedEditedAndDeleted() {
        HallTestServer.login("stat");
        HallTestServer.store("hall/groups/st/settings", "{\"config_version\":\"1\",\"permissions\":{\"can_edit_report\":true},"
                + "\"queue_mode\":{\"enabled\":true,\"version\":\"1\"},\"report\":{\"version\":\"1\",\"statistic_types\":[]}}");
        HallTestServer.store("hall/groups/st/settings/options", "{\"capabilities\":{\"write_enabled\":true,\"statistic_types\":true}}");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        // Only the fourth frame, content, is inspected; the other frames and the visibility
        // callback are placeholders the panel needs to attach.
        new GroupSettingsPanel(new SectionViews("st", new FrameLayout(activity), new FrameLayout(activity),
                new FrameLayout(activity), content, visible -> { })).attachViews();
        // The empty-list text appears once the panel has loaded settings with no types.
        HallTestServer.await(() -> HallTestServer.texts(content).contains("暂无报备统计项"));

        ((View) byText(content, "添加").getParent()).performClick();
        AlertDialog create = shownDialog();
        first(create.getWindow().getDecorView(), EditText.class).setText("流水");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HallTestServer.await(() -> HallTestServer.texts(content).contains("流水"));
        JsonObject type = types().get(0).getAsJsonObject();
        // Only a name was entered, so numeric_sum is the method the create dialog supplies by
        // default.
        assertEquals("numeric_sum", type.get("method").getAsString());

        byText(content, "编辑").performClick();
        AlertDialog edit = shownDialog();
        first(edit.getWindow().getDecorView(), EditText.class).setText("礼物");
        // The edit dialog's first checkbox is the one stored as collect_screenshot.
        first(edit.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HallTestServer.await(() -> HallTestServer.texts(content).contains("礼物"));
        type = types().get(0).getAsJsonObject();
        // After one create and one edit, the server holds version "2" for the type.
        assertEquals("2", type.get("version").getAsString());
        assertEquals(true, type.get("collect_screenshot").getAsBoolean());

        byText(content, "删除").performClick();
        // Deleting asks for confirmation in a second dialog, whose positive button actually
        // deletes.
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HallTestServer.await(() -> HallTestServer.texts(content).contains("暂无报备统计项"));
        assertFalse(HallTestServer.texts(content).contains("礼物"));
        assertEquals(0, types().size());
    }

    /** The latest dialog once its show (and its OnShowListener) has run. */
    private static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        HallTestServer.await(dialog::isShowing);
        return dialog;
    }

    private static JsonArray types() {
        // getSettings answers with the app's settings object. It is turned into JSON text with
        // fastjson and reparsed with Gson, so the test can navigate report.statistic_types without
        // the model's types.
        Object out = HallTestServer.result(callback -> new HallDataModel().getSettings("st", callback));
        return JsonParser.parseString(com.alibaba.fastjson.JSON.toJSONString(out)).getAsJsonObject().getAsJsonObject("report").getAsJsonArray("statistic_types");
    }

    private static View byText(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Returns the first match in pre-order, already cast, so callers need not cast it themselves.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        for (View view : all(root)) if (type.isInstance(view)) return type.cast(view);
        throw new AssertionError("no " + type);
    }

    private static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
