/*
 * Holds three fixed int constants that Java inlines into every reader.
 */
package app.login.ui;

public abstract class AnimIds {
    public static final int animA = 2130771984;
    public static final int animB = 2130771985;
    public static final int animC = 2130771986;
}
