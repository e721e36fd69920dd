/*
 * Abstract combination of global-layout listener, draw listener and Runnable; subclasses implement
 * onGlobalLayout, onDraw and run.
 */
package com.chat.uikit.utils;

import android.view.ViewTreeObserver;

public abstract class ViewTreeListener implements
        ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnDrawListener,
        Runnable {
}
