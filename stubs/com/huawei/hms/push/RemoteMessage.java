package com.huawei.hms.push;

/** Stand-in for Huawei HMS Push's RemoteMessage: a data message; getData is its payload. */
public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
