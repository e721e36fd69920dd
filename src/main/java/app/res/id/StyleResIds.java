/*
 * Holds the main style resource ID as an int constant.
 */
package app.res.id;

public abstract class StyleResIds {
  public static final int styleMain = 2132017501;
}
