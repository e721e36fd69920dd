package com.beldalin.wukongim.entity;

/**
 * One conversation of the list: its channel, the last message and how many messages of others
 * came after the user last opened it.
 */
public class WKUIConversationMsg {
    public String channelID;
    public byte channelType;
    public long lastMsgTimestamp;
    public int unreadCount;
    private WKMsg wkMsg;
    private WKChannel wkChannel;

    public WKUIConversationMsg(WKMsg lastMsg, WKChannel channel, int unreadCount) {
        this.channelID = lastMsg.channelID;
        this.channelType = lastMsg.channelType;
        this.lastMsgTimestamp = lastMsg.timestamp;
        this.unreadCount = unreadCount;
        this.wkMsg = lastMsg;
        this.wkChannel = channel;
    }

    public WKMsg getWkMsg() {
        return wkMsg;
    }

    public WKChannel getWkChannel() {
        return wkChannel;
    }
}
