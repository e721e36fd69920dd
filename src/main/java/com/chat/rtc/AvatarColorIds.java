package com.chat.rtc;

/**
 * ChannelMemberAdapter hashes a member uid into this array to pick a label color.
 */
public abstract class AvatarColorIds {
    /* Integer array resource with the label background colors. */
    public static final int avatarColors     = 0x7f030004;
}
