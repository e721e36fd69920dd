/*
 * Upload states of a moment's file as plain int codes: wait 0, success 1, fail 2.
 */
package com.chat.moments.entity;

public final class MomentsFileUploadStatus {
    public static final int wait = 0;
    public static final int success = 1;
    public static final int fail = 2;

    private MomentsFileUploadStatus() {
    }
}
