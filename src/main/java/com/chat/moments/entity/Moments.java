package com.chat.moments.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A moment as the server returns it. isExpand and praiseSpan are kept for display only.
 */
public class Moments {
    public String moment_no;
    public String uid;
    public String name;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String created_at;
    public String text;
    public List<String> imgs = new ArrayList<>();
    public String video_path;
    public String video_cover_path;
    public List<MomentsPraise> likes = new ArrayList<>();
    public List<MomentsReply> comments = new ArrayList<>();
    public transient boolean isExpand;
    public transient CharSequence praiseSpan;
}
