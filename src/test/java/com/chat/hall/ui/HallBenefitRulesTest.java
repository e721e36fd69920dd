package com.chat.hall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.chat.hall.data.HallBenefitRules;
import com.chat.hall.service.HallDataModel;
import com.telsatix.jusheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Adding a benefit rule in HallBenefitRulesActivity against the stand-in's stored rule set and its version. */
@RunWith(RobolectricTestRunner.class)
public class HallBenefitRulesTest {

    @Test
    public void aRuleIsRefusedWhileInvalidOrStaleAndAddedWhenValid() {
        HallTestServer.login("rules");
        HallTestServer.store("hall/data-center/groups", "{\"items\":[{\"group_no\":\"401\",\"name\":\"福利厅\"}]}");
        HallTestServer.store("hall/groups/401/benefit-rules", "{\"group_no\":\"401\",\"permissions\":{\"can_edit\":true},\"rules\":[]}");
        HallTestServer.store("hall/groups/401/benefit-rule-options", "{\"options_version\":\"1\","
                + "\"categories\":[{\"value\":\"normal_mic\",\"label\":\"普通麦\"}],"
                + "\"settlement_types\":[{\"value\":\"single\",\"label\":\"单次\"}],"
                + "\"settlement_methods\":[{\"value\":\"fixed_amount\",\"label\":\"固定金额\"}],"
                + "\"settlement_cycles\":[{\"value\":\"daily\",\"label\":\"每日\"}],\"limits\":{\"max_rules\":10}}");
        HallBenefitRulesActivity activity = Robolectric.buildActivity(HallBenefitRulesActivity.class,
                HallBenefitRulesActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        android.view.View add = activity.findViewById(R.id.addRuleButton);
        android.widget.TextView selector = activity.findViewById(R.id.groupSelector);
        // The button is enabled in the layout; the group's name shows once the group is chosen,
        // and from then on it is enabled only when its options and rules are in.
        HallTestServer.await(() -> "福利厅".contentEquals(selector.getText()) && add.isEnabled());
        // The group has no rules yet: the empty state says so rather than still loading.
        assertTrue(HallTestServer.texts(activity.findViewById(R.id.emptyState)).contains("暂无福利规则"));
        AlertDialog dialog = openRuleForm(add, "0.5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("固定金额格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) findForm(dialog).getChildAt(6)).setText("50");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HallTestServer.await(() -> !dialog.isShowing());
        HallBenefitRules.RuleSet stored = readRules();
        assertEquals(1, stored.rules.size());
        assertEquals("陪玩时长", stored.rules.get(0).item_name);
        assertEquals("50", stored.rules.get(0).settlement_value);
        assertEquals("2", stored.version);
        // The saved set keeps its permissions: 添加规则 and 导入规则 stay usable.
        assertTrue(add.isEnabled() && activity.findViewById(R.id.importButton).isEnabled());

        // Someone else saves the set meanwhile: the screen's version is stale and the save refused.
        HallTestServer.store("hall/groups/401/benefit-rules", server.HallRoutes.read(HallTestServer.server, "hall/groups/401/benefit-rules").toString());
        openRuleForm(add, "60").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HallTestServer.await(() -> "福利规则已被他人修改，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, readRules().rules.size());
    }

    /** 添加规则 tapped (past the double-tap interval) and its form filled with value: the dialog. */
    private static AlertDialog openRuleForm(android.view.View add, String value) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        add.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout form = findForm(dialog);
        ((EditText) form.getChildAt(1)).setText("陪玩时长");
        ((EditText) form.getChildAt(2)).setText("2小时");
        ((EditText) form.getChildAt(6)).setText(value);
        return dialog;
    }

    private static LinearLayout findForm(AlertDialog dialog) {
        return (LinearLayout) ((EditText) find(dialog.getWindow().getDecorView())).getParent();
    }

    private static android.view.View find(android.view.View view) {
        if (view instanceof EditText) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static HallBenefitRules.RuleSet readRules() {
        Object out = HallTestServer.result(callback -> new HallDataModel().getBenefitRules("401", callback));
        return (HallBenefitRules.RuleSet) out;
    }
}
