package com.chat.moments.entity;

/**
 * Hide settings toward one user: is_hide_his hides their moments from me, is_hide_my hides mine
 * from them (1 = hidden).
 */
public class MomentSetting {
    public int is_hide_his;
    public int is_hide_my;
}
