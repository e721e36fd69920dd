package app.conference.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import wkrtc.RtcCallback;
import wkrtc.RtcError;

import rtc.conference.MultiCallActivity;

public final class JoinRoomCallback implements RtcCallback {
    public final MultiCallActivity activity;

    public JoinRoomCallback(MultiCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object room) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // 任一权限未授予时申请全部权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 100);
                return;
            }
        }
        // Reached only when both permissions are already granted.
        activity.subscribeAndPublish();
    }

    @Override
    public void onError(RtcError error) {
        Log.e("MultiCallActivity", "加入房间错误" + error.message);
    }
}
