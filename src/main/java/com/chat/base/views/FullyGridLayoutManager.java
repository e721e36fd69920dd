package com.chat.base.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid for lists inside scrolling parents. */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
