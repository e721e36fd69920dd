/*
 * Checks the hall data centre panel and the data centre export against "gift" records stored for
 * one group. setUp logs in, takes today's date in Asia/Shanghai, lists the group as hall-enabled
 * with a summed "gift" metric, and adds three records: 30 and 12 for the logged-in user, 5 for
 * "u2". The panel test moves through the caller's scope, the all scope, a keyword search and the
 * per-member summary, and reads the counts from the footer text. The export test writes the
 * caller's daily detail to a CSV file in a temporary directory.
 */
package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.endpoint.entity.ContainerHolder;
import com.chat.hall.service.HallDataModel;
import com.google.gson.JsonObject;
import com.telsatix.jusheng.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import server.HallDataCenterRoutes;

/** The hall data centre (endpoint hall_data_center_view) over statistic records seeded in the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupStatsPanelTest {
    private String today;
    private String me;
    /** A group of this test's own, as the shared stand-in keeps the records of earlier tests. */
    private final String group = "301" + System.nanoTime();

    @Before
    public void setUp() {
        me = HallTestServer.login("stats");
        // The business date is taken in Asia/Shanghai to match the +08:00 bounds of the export
        // range; the device zone could give a different day near midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        today = format.format(new Date());
        HallTestServer.store("hall/data-center/groups", "{\"items\":[{\"group_no\":\"" + group + "\",\"name\":\"数据厅\",\"hall_enabled\":true}]}");
        HallTestServer.store("hall/data-center/groups/" + group + "/metric-definitions",
                "{\"items\":[{\"key\":\"gift\",\"name\":\"礼物\",\"method\":\"sum\",\"value_type\":\"number\",\"sort_order\":1}]}");
        // Totals per member: the caller has 30 + 12 = 42, and "u2" has 5.
        record(me, "小红", 30);
        record(me, "小红", 12);
        record("u2", "阿明", 5);
    }

    private void record(String uid, String name, int value) {
        JsonObject record = new JsonObject();
        record.addProperty("uid", uid);
        record.addProperty("display_name", name);
        record.addProperty("business_date", today);
        record.addProperty("metric_key", "gift");
        record.addProperty("value", value);
        HallDataCenterRoutes.addRecord(HallTestServer.server, group, record);
    }

    @Test
    public void dataCentreShowsMyRowsThenEveryonesNarrowedByKeywordAndSummedPerMember() throws Exception {
        server.StandIns.agree();
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The endpoint builds the panel into the given container and returns it.
        Object panel = endpoint.EndpointManager.getInstance().invoke("hall_data_center_view", new ContainerHolder(activity, container));
        assertTrue(panel instanceof GroupStatsPanel);
        // 我的 lists the caller's rows only.
        HallTestServer.await(() -> HallTestServer.texts(container).contains("共 1 条  ·  1/1 页"));
        assertTrue(HallTestServer.texts(container).contains("小红"));
        assertFalse(HallTestServer.texts(container).contains("阿明"));

        container.findViewById(R.id.scopeAllTab).performClick();
        // The all scope shows one row per member: the caller and "u2".
        HallTestServer.await(() -> HallTestServer.texts(container).contains("共 2 条  ·  1/1 页"));
        assertNotNull(server.StandIns.shown(container, "阿明"));

        EditText search = findEditText(container);
        search.setText("阿明");
        // onEditorAction with the search action submits the keyword, as the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HallTestServer.await(() -> HallTestServer.texts(container).contains("共 1 条  ·  1/1 页"));
        assertFalse(HallTestServer.texts(container).contains("小红"));

        // The keyword is cleared before switching to the summary, so both members are summed.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        container.findViewById(R.id.summaryButton).performClick();
        // The summary counts members instead of rows: 42 for the caller and 5 for "u2".
        HallTestServer.await(() -> HallTestServer.texts(container).contains("共 2 人  ·  1/1 页"));
        assertNotNull(server.StandIns.shown(container, "礼物 42"));
        assertNotNull(server.StandIns.shown(container, "礼物 5"));
    }

    @Test
    public void exportWritesACsvWithAHeaderAndTheSeededRows() throws Exception {
        File directory = Files.createTempDirectory("export").toFile();
        // The range starts at today's midnight at +08:00 and ends far ahead, so today's records
        // fall inside it; the file goes into the temporary directory.
        Object out = HallTestServer.result(callback -> new HallDataModel().exportDataCenter(group, "daily_detail", "mine", "", "", "", "", "",
                "", today + "T00:00:00+08:00", "2999-01-01T00:00:00+08:00", directory, callback));
        File file = (File) out;
        assertTrue(file.getName().startsWith("hall-data-mine-daily-"));
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // The header has date, member and UID columns, then one column per metric key; the
        // caller's one row sums 30 + 12.
        assertEquals("日期,成员,UID,gift", lines.get(0));
        assertEquals(today + ",小红," + me + ",42", lines.get(1));
        assertEquals(2, lines.size());
    }

    /**
     * A depth-first search that returns the first EditText, or null if there is none.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
