package utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: the tips are shown first, then the system asks. */
public class PermissionHelper {
    private static final PermissionHelper INSTANCE = new PermissionHelper();

    public interface PermissionCallback {
        void onGranted(boolean allGranted);

        void onDenied(boolean doNotAskAgain);
    }

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public static PermissionHelper instance() {
        return INSTANCE;
    }

    public void requestPermission(PermissionCallback callback, FragmentActivity activity, String tips, String... permissions) {
        request(callback, activity, tips, permissions);
    }

    public void request(PermissionCallback callback, FragmentActivity activity, String tips, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(true);
            return;
        }
        if (TextUtils.isEmpty(tips)) {
            ask(callback, activity, missing);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(tips)
                .setNegativeButton("取消", (d, w) -> callback.onDenied(false))
                .setPositiveButton("确定", (d, w) -> ask(callback, activity, missing))
                .setCancelable(false)
                .show();
    }

    private void ask(PermissionCallback callback, FragmentActivity activity, List<String> missing) {
        HostFragment.attach(activity).requestPermissions(missing.toArray(new String[0]), (perms, results, host) -> {
            boolean all = results.length == perms.length;
            boolean doNotAskAgain = false;
            for (int i = 0; i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    all = false;
                    if (!host.shouldShowRequestPermissionRationale(perms[i])) doNotAskAgain = true;
                }
            }
            if (all) callback.onGranted(true);
            else callback.onDenied(doNotAskAgain);
        });
    }
}
