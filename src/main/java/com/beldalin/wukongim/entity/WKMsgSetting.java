package com.beldalin.wukongim.entity;

/**
 * Per-message flags sent with a message; receipt = 1 asks for read receipts.
 */
public class WKMsgSetting {
    public int receipt;
}
