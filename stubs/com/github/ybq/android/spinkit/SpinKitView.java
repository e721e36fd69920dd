// Stand-in for SpinKit's com.github.ybq.android.spinkit.SpinKitView (library not served by Maven
// Central): an indeterminate progress spinner. Used only as a view type in bindings.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
