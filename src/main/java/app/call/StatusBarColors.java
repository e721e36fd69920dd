package app.call;

import android.view.Window;

/**
 * Utility functions for modifying status bar colors.
 */
public abstract class StatusBarColors {

  /**
   * Set the status bar color for the given window.
   * @param window The window to set the status bar color for.
   * @param statusBarColor The new status bar color.
   */
  public static void setStatusBarColor(Window window, int statusBarColor) {
    // Window.setStatusBarColor needs API 21. The color shows only when the window draws system bar
    // backgrounds and the status bar is not translucent.
    window.setStatusBarColor(statusBarColor);
  }
}
