package com.chat.advanced;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class LabelMenuIcon {
    public static final int channelMessageItem = R.layout.channel_message_item;
    public static final int memberItem = R.layout.member_item;
    public static final int searchMessageItem = R.layout.search_message_item;

    private LabelMenuIcon() {
    }
}
