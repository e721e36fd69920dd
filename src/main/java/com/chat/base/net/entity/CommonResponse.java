package com.chat.base.net.entity;

/** The server's plain answer: status (200 = done) and message. */
public class CommonResponse {
    public int status;
    public String msg;
}
