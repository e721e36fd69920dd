/*
 * Holds four literal int dimension identifiers, each a compile-time constant inlined into callers.
 */
package app.resources;

public abstract class DimenIds {

    public static final int firstDimenId = 2131165411;

    public static final int secondDimenId = 2131165412;

    public static final int thirdDimenId = 2131165414;

    public static final int fourthDimenId = 2131165415;
}
