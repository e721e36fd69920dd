// Stand-in for the JS-bridge WebView (com.chat.base.jsbrigde.BridgeWebView, a JsBridge library
// copy not served by Maven Central): the WebView that web_view_layout inflates. Called members
// only: the inflation constructor.
package com.chat.base.jsbrigde;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BridgeWebView extends WebView {
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
