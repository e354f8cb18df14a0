package com.selsavex.zixun;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for one permission and tells its callback the outcome, and hands the
 * system's answers on to the screens that implement PermissionCallbacks.
 */
public class PermissionHelper {

    private static final SparseArray<PermissionCallback> PENDING = new SparseArray<>();

    /** The outcome of one request; each callback overrides the cases it cares for. */
    public abstract static class PermissionCallback {
        public void onGranted() {
        }

        public void onDenied() {
        }

        public void onNeverAsk() {
        }

        public void onRationale() {
        }

        public void onCancel() {
        }

        /** The permission can only be granted in the system settings, which the intent opens. */
        public void onShowSettings(Intent intent) {
        }
    }

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onRationale();
        }
        PENDING.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void request(Activity activity, String permission, int requestCode, PermissionCallback callback) {
        requestPermission(activity, permission, requestCode, callback);
    }

    /**
     * The pending callback of requestCode learns the outcome; a permission refused for good sends
     * it to the settings. Each receiver that implements PermissionCallbacks gets the granted and the
     * denied permissions.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        PermissionCallback callback = PENDING.get(requestCode);
        if (callback != null) {
            PENDING.remove(requestCode);
            if (grantResults.length == 0) {
                callback.onCancel();
            } else if (denied.isEmpty()) {
                callback.onGranted();
            } else if (receivers.length > 0 && receivers[0] instanceof Activity
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) receivers[0], denied.get(0))) {
                callback.onNeverAsk();
                Activity activity = (Activity) receivers[0];
                callback.onShowSettings(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            } else {
                callback.onDenied();
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
