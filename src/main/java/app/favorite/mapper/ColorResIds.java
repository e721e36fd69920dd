/*
 * Groups color resource IDs as compile-time int constants, so references to them are inlined into
 * callers.
 */
package app.favorite.mapper;

public abstract class ColorResIds {
  public static final int colorPrimary = 2131099878;
  public static final int colorAccent = 2131099887;
  public static final int colorDivider = 2131099889;
  public static final int colorBackground = 2131100881;
}
