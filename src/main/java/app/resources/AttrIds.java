/*
 * Holds one literal int attribute identifier, inlined into callers as a constant.
 */
package app.resources;

public abstract class AttrIds {
    public static final int firstAttrId = 2130771980;
}
