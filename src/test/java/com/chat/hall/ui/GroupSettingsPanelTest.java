/*
 * Drives GroupSettingsPanel over settings documents stored for group "gs" through
 * HallTestServer.store, and reads screens back as lists of texts in which a row's value follows
 * its label. setUp stores queue version "3" with a queue size of 8, options that limit queue_size
 * to 1..20, and a public settings document. One test saves a value, sees the version rise, then
 * saves against a version that someone else has replaced. The others open the input when the
 * options have no limits, expand a section from the chat settings screen, and hide the hall views
 * for a group with no hall data.
 */
package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.endpoint.entity.SectionViews;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.chat.hall.service.HallDataModel;
import server.StandIns;

/** The group's hall settings panel over settings seeded in the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsPanelTest {
    /**
     * %s fills in the queue version and %d the repair queue size; format(SETTINGS, "3", 8) stores
     * queue version "3" and queue_size 8.
     */
    private static final String SETTINGS = "{\"options_version\":\"1\",\"config_version\":\"1\","
            + "\"permissions\":{\"can_edit_queue\":true},\"queue_mode\":{\"enabled\":true,\"version\":\"1\"},"
            + "\"queue\":{\"version\":\"%s\",\"publish_insert\":{\"task_value\":\"10.00\",\"publish_start_minute\":0,\"publish_end_minute\":60},"
            + "\"repair_queue\":{\"queue_size\":%d},\"other\":{\"report_reminder_text\":\"\"}}}";

    @Before
    public void setUp() {
        HallTestServer.login("settings");
        HallTestServer.store("hall/groups/gs/settings", String.format(SETTINGS, "3", 8));
        // With a minimum of 1 and a maximum of 20, both values the first test saves, 10 and 9, are
        // in range.
        HallTestServer.store("hall/groups/gs/settings/options", "{\"options_version\":\"1\",\"capabilities\":{\"write_enabled\":true},"
                + "\"numbers\":{\"queue_size\":{\"min\":1,\"max\":20}}}");
        HallTestServer.store("hall/groups/gs/settings/public", "{\"welcome_text\":\"欢迎\"}");
    }

    @Test
    public void panelShowsSeededSettingsSavesAQueueRuleWithItsVersionAndMeetsAConflict() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        // Only content is read back; the panel's rows are rendered there, and the visibility
        // callback is ignored.
        SectionViews sections = new SectionViews("gs", new FrameLayout(activity), new FrameLayout(activity),
                new FrameLayout(activity), content, visible -> { });
        GroupSettingsPanel panel = new GroupSettingsPanel(sections);
        panel.attachViews();
        // attachViews loads asynchronously, so the row label is awaited before its value is read.
        HallTestServer.await(() -> HallTestServer.texts(content).contains("排麦人数"));
        assertEquals("8", valueOf(HallTestServer.texts(content), "排麦人数"));

        // Submits a queue size of 10 as the row's input would; the stored queue version then moves
        // from the seeded "3" to "4".
        new HallIntConsumerTwo(panel).accept(10);
        HallTestServer.await(() -> "10".equals(valueOf(HallTestServer.texts(content), "排麦人数")));
        JsonObject stored = readSettings();
        assertEquals(10, stored.getAsJsonObject("queue").getAsJsonObject("repair_queue").get("queue_size").getAsInt());
        assertEquals("4", stored.getAsJsonObject("queue").get("version").getAsString());

        // Someone else saves version 5 meanwhile: the panel's version 4 is stale.
        HallTestServer.store("hall/groups/gs/settings", String.format(SETTINGS, "5", 12));
        // The panel still holds version 4 while the stored version is now 5, so this save of 9 is
        // rejected. The panel then shows the stored 12 and a toast, and the stored size stays 12.
        new HallIntConsumerTwo(panel).accept(9);
        HallTestServer.await(() -> "12".equals(valueOf(HallTestServer.texts(content), "排麦人数")));
        assertEquals("规则已被他人修改，请刷新后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(12, readSettings().getAsJsonObject("queue").getAsJsonObject("repair_queue").get("queue_size").getAsInt());
    }

    @Test
    public void withoutNumberLimitsInTheOptionsTheQueueSizeRowOpensItsInput() throws Exception {
        // Replaces the options from setUp with a document that has no "numbers" section, so
        // queue_size has no min or max.
        HallTestServer.store("hall/groups/gs/settings/options", "{\"options_version\":\"1\",\"capabilities\":{\"write_enabled\":true}}");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        new GroupSettingsPanel(new SectionViews("gs", new FrameLayout(activity), new FrameLayout(activity),
                new FrameLayout(activity), content, visible -> { })).attachViews();
        // Each tap must find its text: first the section header, then the sub-section, then the
        // row, which opens the input dialog.
        assertTrue(StandIns.tap(content, "排档规则"));
        assertTrue(StandIns.tap(content, "补麦&排麦规则"));
        assertTrue(StandIns.tap(content, "排麦人数"));
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        assertTrue(HallTestServer.texts(input.getWindow().getDecorView()).contains("排麦人数"));
    }

    @Test
    public void fromTheGroupChatASectionHeaderOpensItsSection() throws Exception {
        // openGroupSettings returns the chat settings activity for the group; the texts are
        // searched in its window.
        android.view.View root = HallTestServer.openGroupSettings("gs").getWindow().getDecorView();
        HallTestServer.await(() -> StandIns.shownText(root, "排档规则") != null);
        // The section starts collapsed, so its child row is not shown until the header is clicked.
        assertNull(StandIns.shownText(root, "引用其他厅规则"));

        ((android.view.View) StandIns.shownText(root, "排档规则").getParent()).performClick();
        assertNotNull(StandIns.shownText(root, "引用其他厅规则"));
        assertNotNull(StandIns.shownText(root, "︿"));
    }

    @Test
    public void aGroupWithoutHallSettingsHidesTheHallViewsWithoutAParseError() throws Exception {
        // An empty group list in the data centre, with a fresh nanoTime group number, leaves this
        // group without hall data.
        HallTestServer.store("hall/data-center/groups", "{\"items\":[]}");
        com.chat.uikit.chat.ChatSettingsActivity settings = HallTestServer.openGroupSettings("plain" + System.nanoTime());
        android.view.ViewGroup body = settings.findViewById(com.telsatix.jusheng.R.id.hallBody);
        android.view.ViewGroup header = settings.findViewById(com.telsatix.jusheng.R.id.hallHeader);
        // The hall header and body each hide their first child with GONE once loading finishes.
        HallTestServer.await(() -> body.getChildAt(0).getVisibility() == android.view.View.GONE
                && header.getChildAt(0).getVisibility() == android.view.View.GONE);
        List<String> texts = HallTestServer.texts(settings.getWindow().getDecorView());
        // The failure message lists every text on screen; none may contain the parse error text.
        assertFalse(texts.toString(), texts.stream().anyMatch(text -> text.contains("数据解析错误")));
    }

    /**
     * Returns the text right after the label, or null if the label is absent or last; ["排麦人数",
     * "8"] gives "8".
     */
    private static String valueOf(List<String> texts, String label) {
        int index = texts.indexOf(label);
        return index < 0 || index + 1 >= texts.size() ? null : texts.get(index + 1);
    }

    private static JsonObject readSettings() {
        Object out = HallTestServer.result(callback -> new HallDataModel().getSettings("gs", callback));
        // The model result is written out with fastjson and parsed with Gson, so the tests can
        // read nested fields by name.
        return JsonParser.parseString(com.alibaba.fastjson.JSON.toJSONString(out)).getAsJsonObject();
    }
}
