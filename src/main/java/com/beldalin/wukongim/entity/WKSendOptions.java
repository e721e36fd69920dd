/*
 * Carries send flags; the setting starts non-null with receipt 0.
 */
package com.beldalin.wukongim.entity;

/**
 * Options for MsgManager.sendWithOptions.
 */
public class WKSendOptions {
    public WKMsgSetting setting = new WKMsgSetting();
}
