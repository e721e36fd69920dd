package com.chat.uikit.contacts;

/** A friend row of the contacts list; pying is its pinyin sort key. */
public class FriendUIEntity {
    public String pying;
}
