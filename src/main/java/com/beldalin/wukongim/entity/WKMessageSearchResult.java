package com.beldalin.wukongim.entity;

/**
 * Messages of one channel matching a search: their count and the matching text.
 */
public class WKMessageSearchResult {
    public WKChannel wkChannel;
    public int messageCount;
    public String searchableWord;
}
