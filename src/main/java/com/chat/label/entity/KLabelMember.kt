/*
 * Plain mutable member record whose fields all default to empty strings.
 */
package com.chat.label.entity

/**
 * Label-module member model.
 */
class KLabelMember {
    var uid: String = ""
    var name: String = ""
    var remark: String = ""
    var pying: String = ""
    var avatarCacheKey: String = ""
}
