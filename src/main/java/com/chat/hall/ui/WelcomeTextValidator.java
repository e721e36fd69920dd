/*
 * Checks and stores a group's welcome text. The minimum length is read from the panel's options on
 * every validate call, falling back to one when any link in that chain is null. save posts the
 * text under "welcome_text" to the "public.welcome" setting.
 */
package com.chat.hall.ui;

import com.alibaba.fastjson.JSONObject;

class WelcomeTextValidator implements HallViewFactory.InputValidator {
    final GroupSettingsPanel panel;

    WelcomeTextValidator(GroupSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public String validate(String text) {
        GroupSettingsPanel owner = this.panel;
        int minLength;
        // Each null check guards the next dereference in the chain.
        if (GroupSettingsPanel.getOptions(owner) != null && GroupSettingsPanel.getOptions(owner).text != null && GroupSettingsPanel.getOptions(owner).text.welcome_text != null) {
            minLength = GroupSettingsPanel.getOptions(owner).text.welcome_text.min_length;
        } else {
            minLength = 1;
        }

        String error;
        // text must not be null. With min_length 5, "hi" gets this message even though it is not
        // empty.
        if (text.length() < minLength) {
            error = "欢迎词不能为空";
        } else {
            error = "";
        }

        return error;
    }

    @Override
    public void save(String text) {
        JSONObject body = new JSONObject(true);
        body.put("welcome_text", text);
        GroupSettingsPanel.savePublicSettingNow(this.panel, "public.welcome", body);
    }
}
