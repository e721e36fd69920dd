/*
 * Groups drawable resource IDs as int constants that compile into callers' code.
 */
package app.favorite.mapper;

public abstract class DrawableResIds {
  public static final int drawableLogo = 2131231104;
  public static final int drawableBanner = 2131231105;
  public static final int drawableEmpty = 2131231628;
}
