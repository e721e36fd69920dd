package com.chat.label.entity

/**
 * A contact label as the server lists it: id, name, member count and members.
 */
class KLabel {
    var id: String = ""
    var name: String = ""
    var count: Int = 0
    var members: List<KLabelMember>? = null
}
