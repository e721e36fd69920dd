package com.chat.uikit.enity;

/**
 * An address-book entry (name, phone, zone) and, once matched with a registered user, that user's
 * uid, vercode and whether it is already a friend; pying is the name's pinyin for sorting.
 */
public class MailListEntity {
    public String name;
    public String phone;
    public String zone;
    public String uid;
    public String vercode;
    public int is_friend;
    public String pying;
}
