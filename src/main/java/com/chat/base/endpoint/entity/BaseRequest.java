package com.chat.base.endpoint.entity;

/** What a module offers through the endpoint bus: an item with id, icon, text and a click. */
public class BaseRequest {
    public String id;
    public int iconResId;
    public String text;
    public MenuClickListener menuClickListener;
}
