/*
 * Stand-in for com.github.yhaolpz:FloatWindow (not served). The app only calls destroy(); its own
 * floating call window is app.call.FloatingHolder, so no library window is ever shown here and
 * destroy() has nothing to remove.
 */
package com.yhao.floatwindow;

public final class FloatWindow {
    public static void destroy() {
    }
}
