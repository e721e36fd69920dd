package com.chat.base.entity;

import android.text.TextUtils;

/** A conversation in a global search reply; names may carry the server's highlight markup. */
public class GlobalChannel {
    public String channel_id;
    public byte channel_type;
    public String channel_name;
    public String channel_remark;

    public String getChannel_id() {
        return channel_id;
    }

    public byte getChannel_type() {
        return channel_type;
    }

    /** The remark when there is one, else the name (HTML). */
    public String getHtmlName() {
        return TextUtils.isEmpty(channel_remark) ? (channel_name == null ? "" : channel_name) : channel_remark;
    }
}
