package floating;

/** Lifecycle of the floating call window. */
public interface FloatingViewListener {
    void onStart();

    void onStop();

    void onSizeChanged(int width, int height);

    void onDestroy();

    void onCreate();

    void onShow();

    void onDismiss();
}
