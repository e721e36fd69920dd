package com.chat.push.push;

import com.chat.base.config.AppConfig;

/** The signed-in user as the push receivers read it. */
public class SignedInUser {
    public final String uid;

    private SignedInUser(String uid) {
        this.uid = uid;
    }

    /** A snapshot of the current login; uid is null when nobody is signed in. */
    public static SignedInUser getInstance() {
        return new SignedInUser(AppConfig.getInstance().getUid());
    }
}
