/*
 * Carries a Context, a text and an optional hint; the two-argument form leaves hint null.
 */
package com.chat.base.endpoint.entity;

import android.content.Context;

public class TextRequest extends BaseRequest {
    public Context context;
    public String text;
    public String hint;

    public TextRequest(Context context, String text) {
        this.text = text;
        this.context = context;
    }

    public TextRequest(Context context, String text, String hint) {
        this.text = text;
        this.hint = hint;
        this.context = context;
    }
}
