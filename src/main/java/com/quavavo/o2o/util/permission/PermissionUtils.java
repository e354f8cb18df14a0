/*
 * Runs runtime permission requests and routes their results back to callers by request code.
 * requestPermissions3 answers at once when every permission is already granted; otherwise it
 * stores a RequestPermissionEntity under a fresh code in pendingRequests and asks through an
 * activity. The host must forward the system result to onRequestPermissionsResult, which builds
 * per-permission flags, calls the callback once and drops the entry. When no activity is
 * available, dispatchRequestFailure reports everything as denied instead. The pending map and the
 * code counter are static, so every caller in the process shares them.
 */
package com.quavavo.o2o.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.a_2;
import android.util.Log;
import android.util.SparseArray;

import com.quavavo.o2o.CrashApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    private static AtomicInteger requestCodeCounter = new AtomicInteger(0); // 使用计数 统计 编号

    /**
     * Keyed by request code; an entry lives from requestPermissions3 until its result or failure
     * is dispatched, and stays here if the host never forwards a result.
     */
    private static final SparseArray<RequestPermissionEntity> pendingRequests = new SparseArray<>(7);

    private static final Context appContext = CrashApplication.e().getApplicationContext();

    /**
     * Passes no activity, so the entity falls back to getCurrentActivity() when it asks.
     */
    public static void requestPermissions2(PermissionCallback callback, String... permission) {
        requestPermissions3(null, callback, permission);
    }

    public static void requestPermissions3(Activity activity, PermissionCallback callback, String... permission) {
        // A null or empty array returns without ever calling the callback.
        if (permission == null || permission.length <= 0)
            return;
        // When nothing is denied, the callback runs synchronously with every result granted and
        // every flag false, and no request code is used; otherwise the whole array is requested
        // again, not only the denied entries.
        if (filterDeniedPermissions(permission).length == 0) { // 权限都已经 通过了，自动回调
            if (callback != null) {
                boolean[] deniedRedirectPermissions = new boolean[permission.length];
                Arrays.fill(deniedRedirectPermissions, false);
                int[] grantResults = new int[permission.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
                callback.onResult(true, permission, grantResults, deniedRedirectPermissions);
            }
        } else {
            RequestPermissionEntity entity = new RequestPermissionEntity(callback, permission);
            // Registered before asking so that the result, or the failure path inside
            // requestPermissions, can find and remove it by code.
            pendingRequests.put(entity.reqCode, entity);
            entity.requestPermissions(activity);
        }
    }

    // 分发处理请求状态
    public static boolean onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        RequestPermissionEntity metaData;
        // Returns false for codes this class did not issue, so the host can route them elsewhere.
        boolean handled = (metaData = pendingRequests.get(requestCode)) != null;
        if (handled) {
            boolean authorized = true;
            boolean[] deniedRedirectPermissions = new boolean[permissions.length];
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                // A permission with no matching entry in grantResults counts as not granted.
                int authStatus = index < grantResults.length ? grantResults[index] : -1;
                boolean hasDeniedRestriction = false;
                if (authStatus != PackageManager.PERMISSION_GRANTED) { // 未授权
                    Activity currentActivity = getCurrentActivity();
                    if (isActivityAvailable(currentActivity)) {
                        // True when the permission is denied and the current activity says no
                        // rationale should be shown; without an activity it stays false. Example:
                        // permissions [A, B], grantResults [GRANTED, DENIED], no rationale for B
                        // gives authorized false and flags [false, true].
                        hasDeniedRestriction = !ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, permission);
                    }
                    authorized = false;
                }
                deniedRedirectPermissions[index] = hasDeniedRestriction;
            }

            // 回调状态改变的 权限
            if (metaData.callback != null) {
                metaData.callback.onResult(authorized, permissions, grantResults, deniedRedirectPermissions);
            }

            // Removed after the callback, so a second result with the same code is no longer
            // handled.
            pendingRequests.remove(requestCode);
        }
        return handled;
    }

    // 权限是否已被用户授予
    public static boolean isPermissionGranted(String permission) {
        return a_2.b(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Keeps the permissions that isPermissionGranted rejects, in their original order; null input
     * yields an empty array.
     */
    public static String[] filterDeniedPermissions(String... permissions) {
        List<String> filteredPermissions = new ArrayList<>(3);
        int length = permissions == null ? 0 : permissions.length;
        for (int index = 0; index < length; index++) {
            String permission = permissions[index];
            if (!isPermissionGranted(permission))
                filteredPermissions.add(permissions[index]);
        }
        return filteredPermissions.toArray(new String[filteredPermissions.size()]);
    }

    public static Activity getCurrentActivity() {
        return CrashApplication.e().g();
    }

    private static boolean isActivityAvailable(Activity activity) {
        return activity != null;
    }

    /**
     * Reports every permission as denied with all redirect flags false, then drops the entry; used
     * when no activity is available to ask.
     */
    private static void dispatchRequestFailure(RequestPermissionEntity metaData) {
        if (metaData != null) {
            PermissionCallback callback = metaData.callback;
            if (callback != null) {
                int[] grantResults = new int[metaData.getPermission().length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
                boolean[] deniedRedirectPermissions = new boolean[metaData.getPermission().length];
                Arrays.fill(deniedRedirectPermissions, false);
                callback.onResult(false, metaData.getPermission(), grantResults, deniedRedirectPermissions);
            }
            pendingRequests.remove(metaData.reqCode);
        }
    }

    /**
     * Opens this app's details page in system settings; a non-activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void openAppSettings(final Context context) {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    public static void doNothing(String value) {
    }

    // 回调
    public interface PermissionCallback {
        /**
         * result is true only when every entry is granted; the three arrays share indexes with
         * permissions, and deniedRedirectPermissions marks denied entries for which no rationale
         * should be shown.
         */
        void onResult(boolean result, String[] permissions, int[] grantResults, boolean[] deniedRedirectPermissions);
    }

    /**
     * One outstanding request: its permissions, its callback and a code taken once from
     * requestCodeCounter.
     */
    private static class RequestPermissionEntity {

        String[] permissions;
        final int reqCode;
        private PermissionCallback callback;

        public RequestPermissionEntity() {
            this(null, null);
        }

        public RequestPermissionEntity(PermissionCallback callback, String[] permissions) {
            this.permissions = permissions;
            this.callback = callback;
            // Every construction consumes a code starting at 0, so codes stay unique within the
            // process until the counter wraps.
            this.reqCode = requestCodeCounter.getAndIncrement();
        }

        public String[] getPermission() {
            return permissions;
        }

        public void requestPermissions(Activity activity) {
            // An empty request is dropped from pendingRequests without any callback.
            if (permissions == null || permissions.length <= 0) {
                Log.d(TAG, "requestPermissions: permissions == null || permissions.length <= 0");
                pendingRequests.remove(reqCode);
                return;
            }

            // If the fallback activity is also null, the request fails through
            // dispatchRequestFailure.
            if (activity == null) {
                activity = PermissionUtils.getCurrentActivity();
            }

            if (isActivityAvailable(activity)) {
                // reqCode goes to the system here so that the forwarded result carries the same
                // key used in pendingRequests.
                ActivityCompat.requestPermissions(activity, permissions, reqCode);
            } else {
                dispatchRequestFailure(this);
            }
        }
    }
}
