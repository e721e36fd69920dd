/*
 * Wraps a MenuClickListener in the menuClickListener field inherited from BaseRequest.
 */
package com.chat.base.endpoint.entity;

public class CallbackRequest extends BaseRequest {

    public CallbackRequest(MenuClickListener listener){
        this.menuClickListener = listener;
    }
}
