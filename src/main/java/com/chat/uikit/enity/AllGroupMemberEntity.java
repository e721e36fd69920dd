package com.chat.uikit.enity;

import com.beldalin.wukongim.entity.WKChannelMember;

/**
 * One row of the all-members list: the member, the role tag shown (0 none, 1 owner, 2 manager,
 * 3 guest), its pinyin sort key and the section it falls in.
 */
public class AllGroupMemberEntity {
    private final WKChannelMember channelMember;
    private int presentationRole;
    private String sortKey = "";
    private String sectionKey = "";
    private String sectionTitle = "";

    public AllGroupMemberEntity(WKChannelMember channelMember) {
        this.channelMember = channelMember;
    }

    public WKChannelMember getChannelMember() {
        return channelMember;
    }

    public int getPresentationRole() {
        return presentationRole;
    }

    public void setPresentationRole(int presentationRole) {
        this.presentationRole = presentationRole;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSectionKey() {
        return sectionKey;
    }

    public void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
