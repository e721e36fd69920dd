package com.chat.customerservice.entity

/**
 * Answer of hotline/widget/{appID}/visitor: the visitor id of the signed-in user for that widget.
 */
class RegisterResult {
    var vid: String = ""//访客ID
}
