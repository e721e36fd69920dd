/*
 * Memberless abstract ViewTreeListener; concrete subclasses supply the listener and run methods.
 */
package com.chat.uikit.utils;

public abstract class LayoutWatcherTwo extends ViewTreeListener{
}
