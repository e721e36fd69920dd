package com.chat.login.entity;

/**
 * The server's answer to a login (password or second-factor code). When login_auth is 1 the
 * server wants the second factor first: only uid and phone are set, no token.
 */
public class LoginResult {
    public String uid;
    public String token;
    public String name;
    public String zone;
    public String phone;
    public int sex;
    public int login_auth;
    public String app_id;
}
