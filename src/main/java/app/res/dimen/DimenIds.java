/*
 * Holds two fixed int constants that Java inlines into every reader.
 */
package app.res.dimen;

public abstract class DimenIds {
    public static final int dimenSmall = 2131099724;
    public static final int dimenLarge = 2131099725;
}
