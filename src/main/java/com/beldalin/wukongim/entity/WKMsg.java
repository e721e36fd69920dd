package com.beldalin.wukongim.entity;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.msgmodel.WKMessageContent;

/**
 * One message as stored locally. clientSeq is the local row id; messageID, messageSeq and the
 * server timestamp (seconds) arrive with the server's ack or with the received message.
 * status: 0 sending, 1 sent.
 */
public class WKMsg {
    public long clientSeq;
    public String clientMsgNO;
    public String messageID;
    public long messageSeq;
    public long orderSeq;
    public long timestamp;
    public String channelID;
    public byte channelType;
    public String fromUID;
    public int type;
    public String content;
    public int status;
    public int isDeleted;
    public WKMsgSetting setting = new WKMsgSetting();
    public WKMsgExtra remoteExtra = new WKMsgExtra();
    public WKMessageContent baseContentMsgModel;

    /**
     * The sender's personal channel from the local store, or null when it is not known yet.
     */
    public WKChannel getFrom() {
        return WKIM.getInstance().getChannelManager().getChannel(fromUID, (byte) 1);
    }

    /**
     * The sender as a member of this message's channel, or null when not stored.
     */
    public WKChannelMember getMemberOfFrom() {
        return WKIM.getInstance().getChannelMembersManager().getMember(channelID, channelType, fromUID);
    }
}
