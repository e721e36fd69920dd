package com.beldalin.wukongim.entity;

/**
 * A member of a group channel. role: 1 owner, 2 admin, 0 member. memberRemark is the member's
 * name in the group, remark the logged-in user's own remark for that user.
 */
public class WKChannelMember {
    public String channelID;
    public byte channelType;
    public String memberUID;
    public String memberName;
    public String memberRemark;
    public String remark;
    public String memberAvatar;
    public String memberAvatarCacheKey;
    public int role;
    public int isDeleted;
}
