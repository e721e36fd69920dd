package app.res.attr;

/**
 * Abstract and constant-only, so it is never instantiated, and the value is inlined into callers.
 */
public abstract class AttrIds {
    public static final int attrMain = 2130903045;
}
