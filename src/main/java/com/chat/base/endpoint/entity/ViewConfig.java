/*
 * Configures a view with a title, width and height, and a callback told whether it was toggled on
 * along with a channel.
 */
package com.chat.base.endpoint.entity;

import android.view.View;

import app.entity.ChatPageActions;

public class ViewConfig {

    public interface ToggleCallback {
        void onToggle(boolean selected, ChatPageActions channel);
    }

    /**
     * The constructor does not set visible or enabled, so both start false.
     */
    public boolean visible;
    public boolean enabled;
    public String title;
    public int width;
    public int height;
    public View view;
    public ToggleCallback listener;

    public ViewConfig(String title, int width,int height, View container, ToggleCallback listener) {
        this.title = title;
        this.width = width;
        this.height = height;
        // The container argument is stored as view.
        this.view = container;
        this.listener = listener;
    }
}
