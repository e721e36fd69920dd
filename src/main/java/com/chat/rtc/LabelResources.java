package com.chat.rtc;

import com.telsatix.jusheng.R;

/** The LoadingView styleable and its attribute indexes, from aapt's R. */
public final class LabelResources {
    public static final int[] LoadingView = R.styleable.LoadingView;
    public static final int LoadingView_dotColor = R.styleable.LoadingView_dotColor;
    public static final int LoadingView_dotCount = R.styleable.LoadingView_dotCount;
    public static final int LoadingView_dotSpacing = R.styleable.LoadingView_dotSpacing;

    private LabelResources() {
    }
}
