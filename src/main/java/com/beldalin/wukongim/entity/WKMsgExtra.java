package com.beldalin.wukongim.entity;

/**
 * Server-side state of a message: revoke is 1 once revoked, revoker the uid who revoked it.
 */
public class WKMsgExtra {
    public int revoke;
    public String revoker;
}
