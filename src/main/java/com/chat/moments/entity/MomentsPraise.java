/*
 * One like on a moment: the liker's uid and name, plus an avatar cache key.
 */
package com.chat.moments.entity;

public class MomentsPraise {
    public String uid;
    public String name;
    public String avatarCacheKey;

    public MomentsPraise() {
    }

    public MomentsPraise(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
