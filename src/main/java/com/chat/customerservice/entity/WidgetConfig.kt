package com.chat.customerservice.entity

/**
 * Every field defaults to an empty string, so unset values are never null.
 */
class WidgetConfig {
    var logo :String=""//企业logo
    var color :String=""//颜色
    var chat_bg :String=""//背景图片
    var app_name :String=""//应用名称
}
