/*
 * Stand-in for Permissions4M (com.joker.api), written from this project's callers: asks Android for
 * runtime permissions from an Activity or an androidx Fragment, one permission at a time, each with its
 * own request code, and calls back per code. A permission already held is reported granted at once. The
 * caller hands the result of each request back through onRequestPermissionsResult. A denied permission
 * is reported denied, then rationale when Android would explain before asking again; when the request is
 * forced and Android will not ask again, the page listener gets the app's settings page.
 */
package com.joker.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.joker.api.wrapper.ListenerWrapper;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.WeakHashMap;

public final class Permissions4M {

    private static final Map<Object, Request> IN_FLIGHT = new WeakHashMap<>();

    private Permissions4M() {
    }

    public static Request get(Activity activity) {
        return new Request(activity, null);
    }

    public static Request get(Fragment fragment) {
        return new Request(null, fragment);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        deliver(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, int[] grantResults) {
        deliver(fragment, requestCode, grantResults);
    }

    private static void deliver(Object target, int requestCode, int[] grantResults) {
        Request request;
        synchronized (IN_FLIGHT) {
            request = IN_FLIGHT.get(target);
        }
        if (request != null) {
            request.onResult(requestCode, grantResults);
        }
    }

    /** One request: permissions[i] is reported under codes[i]. */
    public static final class Request {
        private final Activity activity;
        private final Fragment fragment;
        private String[] permissions = new String[0];
        private int[] codes = new int[0];
        private boolean force;
        private int pageType;
        private ListenerWrapper.PermissionRequestListener listener;
        private ListenerWrapper.PermissionPageListener pageListener;
        private final ArrayDeque<Integer> waiting = new ArrayDeque<>();

        Request(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Request requestPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request requestCodes(int... codes) {
            this.codes = codes;
            return this;
        }

        public Request requestForce(boolean force) {
            this.force = force;
            return this;
        }

        public Request requestListener(ListenerWrapper.PermissionRequestListener listener) {
            this.listener = listener;
            return this;
        }

        /** 0: the system's settings page of this app (the only page there is here). */
        public Request requestPageType(int pageType) {
            // The stub stores pageType but never reads it, so the page listener always gets the
            // system's details page for this app; Permissions4M itself can also hand over a phone
            // maker's permission manager page when that page type is asked for.
            this.pageType = pageType;
            return this;
        }

        public Request requestPage(ListenerWrapper.PermissionPageListener pageListener) {
            this.pageListener = pageListener;
            return this;
        }

        public void request() {
            if (permissions.length != codes.length) {
                throw new IllegalArgumentException(permissions.length + " permissions but " + codes.length + " request codes");
            }
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context(), permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    if (listener != null) {
                        listener.permissionGranted(codes[i]);
                    }
                } else {
                    waiting.add(i);
                }
            }
            askNext();
        }

        private Object target() {
            return activity != null ? activity : fragment;
        }

        private Context context() {
            return activity != null ? activity : fragment.requireContext();
        }

        private void askNext() {
            Integer next = waiting.peek();
            synchronized (IN_FLIGHT) {
                if (next == null) {
                    if (IN_FLIGHT.get(target()) == this) {
                        IN_FLIGHT.remove(target());
                    }
                    return;
                }
                IN_FLIGHT.put(target(), this);
            }
            String[] one = {permissions[next]};
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, one, codes[next]);
            } else {
                fragment.requestPermissions(one, codes[next]);
            }
        }

        void onResult(int requestCode, int[] grantResults) {
            Integer current = waiting.peek();
            if (current == null || codes[current] != requestCode) {
                return;
            }
            waiting.poll();
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (listener != null) {
                    listener.permissionGranted(requestCode);
                }
            } else {
                if (listener != null) {
                    listener.permissionDenied(requestCode);
                }
                if (shouldShowRationale(permissions[current])) {
                    if (listener != null) {
                        listener.permissionRationale(requestCode);
                    }
                } else if (force && pageListener != null) {
                    pageListener.pageIntent(requestCode, settingsPage());
                }
            }
            askNext();
        }

        private boolean shouldShowRationale(String permission) {
            return activity != null
                    ? ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    : fragment.shouldShowRequestPermissionRationale(permission);
        }

        private Intent settingsPage() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context().getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}
