package com.chat.rtc;

/* Resource ids used by this module. */
public abstract class AttrIds {

    /**
     * Constant holder only; abstract, so it is never instantiated directly.
     */
    public static final int attrFirst       = 0x7f010050;

    public static final int attrSecond      = 0x7f010051;
    public static final int attrThird      = 0x7f010052;
}
