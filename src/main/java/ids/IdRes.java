package ids;

/** The bottom-sheet view id of material's BottomSheetDialog. */
public final class IdRes {
    public static final int bottomSheet = com.google.android.material.R.id.design_bottom_sheet;

    private IdRes() {
    }
}
