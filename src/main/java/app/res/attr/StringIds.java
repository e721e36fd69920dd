/*
 * Holds four fixed int constants that Java inlines into every reader at compile time.
 */
package app.res.attr;

public abstract class StringIds {
    public static final int stringA = 2131886091;
    public static final int stringB = 2131886109;
    public static final int stringC = 2131886122;
    public static final int stringD = 2131886123;
}
