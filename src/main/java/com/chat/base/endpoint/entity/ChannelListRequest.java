package com.chat.base.endpoint.entity;

import com.beldalin.wukongim.entity.WKChannel;

import java.util.List;

/** A channel and channels picked in it, e.g. the members a group call is started with (create_video_call). */
public class ChannelListRequest {
    public String channel;
    public byte channelType;
    public List<WKChannel> channels;

    public ChannelListRequest(String channel, byte channelType, List<WKChannel> channels) {
        this.channel = channel;
        this.channelType = channelType;
        this.channels = channels;
    }
}
