package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telsatix.jusheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import server.HallDataCenterRoutes;

/** The finance overview sums the seeded benefit records; a member's row opens their detail. */
@RunWith(RobolectricTestRunner.class)
public class HallFinanceOverviewTest {

    @Test
    public void overviewTotalsSeededRecordsAndDetailShowsOneMember() {
        String uid = HallTestServer.login("finance");
        HallTestServer.store("hall/finance/permissions/" + uid, "{\"can_view_all\":true}");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String group = "fin" + System.nanoTime();
        record(group, "a-" + group, "阿青", day.format(new Date()), "12.50");
        record(group, "a-" + group, "阿青", day.format(new Date()), "7.50");
        record(group, "b-" + group, "小白", day.format(new Date()), "5");
        record(group, "c-" + group, "旧账", "2001-01-01", "100");

        HallFinanceOverviewActivity overview = Robolectric.buildActivity(HallFinanceOverviewActivity.class).setup().get();
        TextView total = overview.findViewById(R.id.totalAmount);
        LinearLayout members = overview.findViewById(R.id.listContainer);
        HallTestServer.await(() -> members.getChildCount() == 2);
        assertEquals(FinanceReportUtils.formatAmount("25"), total.getText().toString());
        assertTrue(HallTestServer.texts(members.getChildAt(0)).contains("阿青"));

        members.getChildAt(0).performClick();
        Intent next = shadowOf(overview).getNextStartedActivity();
        HallFinanceDetailActivity detail = Robolectric.buildActivity(HallFinanceDetailActivity.class, next).setup().get();
        TextView memberTotal = detail.findViewById(R.id.totalView);
        HallTestServer.await(() -> FinanceReportUtils.formatAmount("20").contentEquals(memberTotal.getText()));
        assertEquals("阿青", ((TextView) detail.findViewById(R.id.nameView)).getText().toString());
    }

    private static void record(String group, String uid, String name, String date, String benefit) {
        JsonObject record = new JsonObject();
        record.addProperty("group_no", group);
        record.addProperty("uid", uid);
        record.addProperty("display_name", name);
        record.addProperty("business_date", date);
        record.addProperty("metric_key", "gift");
        record.addProperty("name", "礼物");
        record.addProperty("benefit", benefit);
        HallDataCenterRoutes.addFinanceRecord(HallTestServer.server, record);
    }
}
