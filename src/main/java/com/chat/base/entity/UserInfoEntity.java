package com.chat.base.entity;

/** The logged-in user as the login answer gives it (AppConfig keeps it). */
public class UserInfoEntity {
    public String uid;
    public String token;
    public String name;
    public String zone;
    public String phone;
    public int sex;
}
