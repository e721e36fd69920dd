package com.chat.rtc;

/**
 * Constant holder only; abstract, so it is never instantiated directly.
 */
public abstract class DrawableIds {
    public static final int drawableFirst = 0x7f080597;
    public static final int drawableSecond = 0x7f08059a;
}
