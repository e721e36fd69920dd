package com.chat.customerservice.entity

/**
 * Answer of hotline/visitor/topic/channel: the IM channel the visitor chats with the hotline in.
 */
class ChatInfo {
    var channel_id: String = ""//频道ID
    var channel_type: Int = 0//频道类型
}
