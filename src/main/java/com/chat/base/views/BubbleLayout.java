package com.chat.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.chat.base.msgitem.WKChatIteMsgFromType;

/** The frame around a chat message. */
public class BubbleLayout extends FrameLayout {
    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Fills the bubble for its side (own messages in the theme colour, received ones light grey);
     * the corner toward the sender's neighbouring messages (bubbleType 1 first, 2 inside, 3 last)
     * is drawn small.
     */
    public void setBubbleStyle(int bubbleType, WKChatIteMsgFromType from, int msgType) {
        float big = 12 * getResources().getDisplayMetrics().density;
        float small = 4 * getResources().getDisplayMetrics().density;
        boolean send = from == WKChatIteMsgFromType.SEND;
        float top = bubbleType == 2 || bubbleType == 3 ? small : big;
        float bottom = bubbleType == 1 || bubbleType == 2 ? small : big;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(send ? 0xFFD6E6FF : 0xFFF2F3F5);
        drawable.setCornerRadii(send
                ? new float[]{big, big, top, top, bottom, bottom, big, big}
                : new float[]{top, top, big, big, big, big, bottom, bottom});
        setBackground(drawable);
    }
}
