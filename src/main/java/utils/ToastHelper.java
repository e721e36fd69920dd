package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts from anywhere; off the main thread they are posted to it. */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public static ToastHelper instance() {
        return INSTANCE;
    }

    public void show(String text) {
        if (TextUtils.isEmpty(text)) return;
        Context context = AppContext.get();
        if (context == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }

    public void showToast(String text) {
        show(text);
    }

    public void showSuccess(String text) {
        show(text);
    }
}
