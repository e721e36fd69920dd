package app.hall.module;

public abstract class HallExtraIds {

    public static final int hallResId;

    static {
        // Set in the static block, so callers read it at run time instead of inlining it.
        hallResId = 0x7f1403a4;
    }
}
