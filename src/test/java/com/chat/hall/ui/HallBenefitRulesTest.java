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


/** Adding a benefit rule in HallBenefitRulesActivity against the stand-in's stored rule set. */
@RunWith(RobolectricTestRunner.class)
public class HallBenefitRulesTest {

    @Test
    public void aRuleIsRefusedWhileInvalidAndAddedWhenValid() {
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
        add.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LinearLayout form = findForm(dialog);
        EditText name = (EditText) form.getChildAt(1);
        EditText minimum = (EditText) form.getChildAt(2);
        EditText value = (EditText) form.getChildAt(6);
        name.setText("陪玩时长");
        minimum.setText("2小时");
        value.setText("0.5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("固定金额格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        value.setText("50");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HallTestServer.await(() -> !dialog.isShowing());
        HallBenefitRules.RuleSet stored = readRules();
        assertEquals(1, stored.rules.size());
        assertEquals("陪玩时长", stored.rules.get(0).item_name);
        assertEquals("50", stored.rules.get(0).settlement_value);
        assertEquals("2", stored.version);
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
