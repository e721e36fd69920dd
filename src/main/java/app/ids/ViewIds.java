/*
 * Holds one hard-coded view id as a compile-time constant.
 */
package app.ids;

public abstract class ViewIds {
    public static final int VIEW_ID = 0x7f0a0757;
}
