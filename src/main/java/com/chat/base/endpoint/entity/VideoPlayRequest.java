package com.chat.base.endpoint.entity;

import android.app.Activity;
import android.view.View;

/** Payload of "play_video": play a video, opening from the view that shows it. */
public class VideoPlayRequest {
    public Activity activity;
    public View view;
    public String title;
    public String url;
    public String coverImg;

    public VideoPlayRequest(Activity activity, View view, String title, String url, String coverImg) {
        this.activity = activity;
        this.view = view;
        this.title = title;
        this.url = url;
        this.coverImg = coverImg;
    }
}
