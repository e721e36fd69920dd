package utils;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** A view-less fragment that carries one permission request or one activity result back to a helper. */
public class HostFragment extends Fragment {
    interface PermissionResult {
        void onResult(String[] permissions, int[] grantResults, HostFragment host);
    }

    interface ActivityResult {
        void onResult(int resultCode, Intent data);
    }

    private PermissionResult permissionResult;
    private ActivityResult activityResult;

    static HostFragment attach(FragmentActivity activity) {
        HostFragment fragment = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "utils.HostFragment").commitNow();
        return fragment;
    }

    @SuppressWarnings("deprecation")
    void requestPermissions(String[] permissions, PermissionResult result) {
        this.permissionResult = result;
        requestPermissions(permissions, 1);
    }

    @SuppressWarnings("deprecation")
    void startForResult(Intent intent, ActivityResult result) {
        this.activityResult = result;
        startActivityForResult(intent, 2);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionResult result = permissionResult;
        permissionResult = null;
        if (result != null) result.onResult(permissions, grantResults, this);
        detach();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResult result = activityResult;
        activityResult = null;
        if (result != null) result.onResult(resultCode, data);
        detach();
    }

    private void detach() {
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
