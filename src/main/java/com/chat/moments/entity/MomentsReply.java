package com.chat.moments.entity;

/**
 * A comment; reply_uid and reply_name are set when it answers another comment.
 */
public class MomentsReply {
    public String sid;
    public String uid;
    public String name;
    public String content;
    public String reply_uid;
    public String reply_name;
}
