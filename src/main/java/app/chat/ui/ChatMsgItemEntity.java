package app.chat.ui;

import com.beldalin.wukongim.entity.WKMsg;

/**
 * One row of the chat list: a message of the channel.
 */
public class ChatMsgItemEntity {
    public WKMsg message;
    /** The messages shown just before and after this one (null at the ends); the bubbles group by them. */
    public WKMsg previousMsg;
    public WKMsg nextMsg;

    public ChatMsgItemEntity(WKMsg message) {
        this.message = message;
    }

    public WKMsg getMsg() {
        return message;
    }
}
