/*
 * Checks and stores a group's member-leave notice text. validate returns an error message or an
 * empty string, and save sends the text as a one-key JSON body under the "public.leave_text"
 * setting.
 */
package com.chat.hall.ui;

import com.alibaba.fastjson.JSONObject;
import com.chat.hall.data.HallOptions;

class LeaveNoticeValidator implements HallViewFactory.InputValidator {
    final GroupSettingsPanel panel;
    final HallOptions.TextOption option;

    LeaveNoticeValidator(GroupSettingsPanel panel, HallOptions.TextOption option) {
        this.panel = panel;
        this.option = option;
    }

    @Override
    public String validate(String text) {
        HallOptions.TextOption textOption = this.option;
        int minLength;
        // With no option, the minimum length of one still rejects empty input; with min_length 3,
        // "ab" is rejected.
        if (textOption == null) {
            minLength = 1;
        } else {
            minLength = textOption.min_length;
        }

        String error;
        if (text.length() < minLength) {
            error = "退群提醒词不能为空";
        } else {
            error = "";
        }

        // An empty string means the text passed.
        return error;
    }

    @Override
    public void save(String text) {
        // The true flag makes the fastjson object keep its keys in insertion order.
        JSONObject body = new JSONObject(true);
        body.put("member_leave_notice_text", text);
        GroupSettingsPanel.savePublicSettingNow(this.panel, "public.leave_text", body);
    }
}
