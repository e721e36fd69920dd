/*
 * Holds one fixed int constant that Java inlines into every reader.
 */
package app.res.dimen;

public abstract class StyleIds {
    public static final int styleMain = 2132017457;
}
