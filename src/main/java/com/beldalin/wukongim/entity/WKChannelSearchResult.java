package com.beldalin.wukongim.entity;

/**
 * A channel found by a search; containMemberName is the matching member's name when the match
 * came from a member.
 */
public class WKChannelSearchResult {
    public WKChannel wkChannel;
    public String containMemberName;
}
