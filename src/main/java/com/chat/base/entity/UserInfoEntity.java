package com.chat.base.entity;

/** The logged-in user's profile. */
public class UserInfoEntity {
    public String name;
    public String zone;
    public String phone;
    public int sex;
}
