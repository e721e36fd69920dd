package app.chat.ui;

import com.beldalin.wukongim.entity.WKMsg;

/**
 * One row of the chat list: a message of the channel.
 */
public class ChatMsgItemEntity {
    public WKMsg message;

    public ChatMsgItemEntity(WKMsg message) {
        this.message = message;
    }

    public WKMsg getMsg() {
        return message;
    }
}
