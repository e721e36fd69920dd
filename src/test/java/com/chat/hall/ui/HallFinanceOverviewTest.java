/*
 * The tests cover the finance screens. The first seeds benefit records through
 * HallDataCenterRoutes and checks the overview's total and member rows, then the detail opened
 * from a row. The second reaches the finance overview from the personal-centre tab and goes on to
 * benefit rules from its title button. The last two open a group's settings and check that its
 * data and finance pages use that group and that the date-range dialog applies today.
 */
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
import server.StandIns;

/** The finance overview sums the seeded benefit records; a member's row opens their detail. */
@RunWith(RobolectricTestRunner.class)
public class HallFinanceOverviewTest {

    @Test
    public void overviewTotalsSeededRecordsAndDetailShowsOneMember() {
        String uid = HallTestServer.login("finance");
        // can_view_all lets the overview include every member's records.
        HallTestServer.store("hall/finance/permissions/" + uid, "{\"can_view_all\":true}");
        // Dates are formatted in Asia/Shanghai, so "today" is that zone's date whatever the JVM's
        // default zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // A fresh group keeps earlier runs' records out of the sums.
        String group = "fin" + System.nanoTime();
        record(group, "a-" + group, "阿青", day.format(new Date()), "12.50");
        record(group, "a-" + group, "阿青", day.format(new Date()), "7.50");
        record(group, "b-" + group, "小白", day.format(new Date()), "5");
        // The 2001 record falls outside the default range, so it adds to neither the total nor the
        // member count.
        record(group, "c-" + group, "旧账", "2001-01-01", "100");

        HallFinanceOverviewActivity overview = Robolectric.buildActivity(HallFinanceOverviewActivity.class).setup().get();
        TextView total = overview.findViewById(R.id.totalAmount);
        LinearLayout members = overview.findViewById(R.id.listContainer);
        // Only 阿青 and 小白 have records today, so two rows are expected.
        HallTestServer.await(() -> members.getChildCount() == 2);
        // 12.50 + 7.50 + 5 = 25. Both sides go through formatAmount, so the check does not depend
        // on its exact formatting.
        assertEquals(FinanceReportUtils.formatAmount("25"), total.getText().toString());
        assertTrue(HallTestServer.texts(members.getChildAt(0)).contains("阿青"));

        members.getChildAt(0).performClick();
        // The row's click only records an intent, so the detail activity is built from that intent
        // by hand.
        Intent next = shadowOf(overview).getNextStartedActivity();
        HallFinanceDetailActivity detail = Robolectric.buildActivity(HallFinanceDetailActivity.class, next).setup().get();
        TextView memberTotal = detail.findViewById(R.id.totalView);
        // The detail sums only 阿青's records: 12.50 + 7.50 = 20.
        HallTestServer.await(() -> FinanceReportUtils.formatAmount("20").contentEquals(memberTotal.getText()));
        assertEquals("阿青", ((TextView) detail.findViewById(R.id.nameView)).getText().toString());
    }

    @Test
    public void personalCentreEntryOpensTheFinanceCentreWhoseTitleButtonOpensTheBenefitRules() throws Exception {
        HallTestServer.login("centre");
        server.StandIns.start();
        ((com.telsatix.jusheng.TSApplication) org.robolectric.RuntimeEnvironment.getApplication()).initAllAfterAgree();
        // Agreement initialisation must run first, so the tab activity registers its
        // personal-centre entries.
        com.chat.uikit.TabActivity tabs = Robolectric.buildActivity(com.chat.uikit.TabActivity.class).setup().visible().get();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) tabs.findViewById(app.resources.ViewIds.bottomNavigation)).setSelectedItemId(2);
        View root = tabs.getWindow().getDecorView();
        // Each poll measures and lays out the window at 1080×1920 before searching, so views added
        // since the last poll are laid out when looked up.
        HallTestServer.await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return StandIns.shownText(root, "财务中心") != null;
        });
        // The matched text may be a child without a listener, so the code climbs parents until it
        // finds the clickable row.
        View entry = StandIns.shownText(root, "财务中心");
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        // The entry starts the activity through the application, so the intent is read from the
        // application's shadow.
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HallFinanceOverviewActivity.class.getName(), started.getComponent().getClassName());

        HallFinanceOverviewActivity overview = Robolectric.buildActivity(HallFinanceOverviewActivity.class, started).setup().get();
        TextView rules = overview.findViewById(R.id.titleRightTv);
        assertEquals("福利规则", rules.getText().toString());
        rules.performClick();
        assertEquals(HallBenefitRulesActivity.class.getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheGroupChatTheDataCentreAndFinancePageShowTheChatsGroup() throws Exception {
        HallTestServer.login("chatgroup");
        // Group 301 is stored too, so the check can show the pages ignore other groups.
        HallTestServer.store("hall/data-center/groups", "{\"items\":[{\"group_no\":\"301\",\"name\":\"数据厅\",\"hall_enabled\":true},"
                + "{\"group_no\":\"302\",\"name\":\"本群厅\",\"hall_enabled\":true}]}");
        android.app.Activity settings = HallTestServer.openGroupSettings("302");
        android.widget.FrameLayout data = settings.findViewById(R.id.dataCenterContainer);
        android.widget.FrameLayout finance = settings.findViewById(R.id.financeContainer);
        // Both pages must show the chat's own group, 302.
        HallTestServer.await(() -> HallTestServer.texts(data).contains("本群厅") && HallTestServer.texts(finance).contains("本群厅"));
        org.junit.Assert.assertFalse(HallTestServer.texts(data).contains("数据厅"));
        // The finance page has a group preselected, so it never asks the user to choose one.
        org.junit.Assert.assertFalse(HallTestServer.texts(finance).contains("请选择群"));
    }

    @Test
    public void dateRangeDialogOfTheChatsFinancePageReadsWhatItDoesAndAppliesToday() throws Exception {
        HallTestServer.login("range");
        // A group with no seeded data still gives a date range, which is all this test needs.
        android.app.Activity settings = HallTestServer.openGroupSettings("range" + System.nanoTime());
        View finance = settings.findViewById(R.id.financeContainer);
        TextView range = finance.findViewById(R.id.dateRangeText);
        HallTestServer.await(() -> range.getText().length() > 0);
        // The initial text is kept so the wait below can tell when applying today has changed it.
        String before = range.getText().toString();
        View picker = finance.findViewById(R.id.datePicker);
        picker.performClick();
        HallTestServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.List<String> texts = HallTestServer.texts(sheet);
        // Quick ranges are asserted as five consecutive texts starting at 今天, wherever that sits
        // in the sheet.
        int today = texts.indexOf("今天");
        assertEquals(java.util.Arrays.asList("今天", "本周", "上周", "本月", "上月"), texts.subList(today, today + 5));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("选择时间", "开始时间", "结束时间", "重置", "确定")));

        StandIns.shownText(sheet, "今天").performClick();
        // As with the entry above, the confirm text's clickable ancestor receives the click.
        View confirm = StandIns.shownText(sheet, "确定");
        while (!confirm.hasOnClickListeners()) confirm = (View) confirm.getParent();
        confirm.performClick();
        HallTestServer.await(() -> !before.contentEquals(range.getText()));
        // The range text starts with today's date in yyyy.MM.dd, formatted in the same zone as the
        // page.
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        assertTrue(range.getText().toString(), range.getText().toString().startsWith(day.format(new Date())));
    }

    /**
     * Adds one gift benefit record for a member on a business date; benefit is kept as a string
     * amount.
     */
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
