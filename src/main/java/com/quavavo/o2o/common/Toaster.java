/*
 * Shows short text messages, preferring an overlay view added to the current activity's window and
 * falling back to a system Toast when no usable activity exists or the overlay fails. init must
 * run before any show call, because the shown code dereferences the stored context and provider
 * without checks. Every public show method funnels into showInternal with a text, a duration flag
 * and a gravity. showCustomView cancels any earlier system toast, replaces any overlay already
 * present, sizes margins for the status and navigation bars, fades the overlay in and posts a
 * HideToastTask that removes it after 2 or 3.5 seconds.
 */
package com.quavavo.o2o.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;

/**
 * Toaster
 */
public final class Toaster {

    /**
     * Supplies the activity whose window hosts the overlay; a null or finishing activity sends the
     * message to a system Toast instead.
     */
    public interface ActivityProvider {
        public Activity getActivity();
    }

    private static Context context;
    /**
     * Holds the last system Toast so the next message can cancel it before showing anything new.
     */
    private static Toast toast;
    private static ActivityProvider activityProvider;

    public static void init(ActivityProvider provider, Context appContext) {
        activityProvider = provider;
        context = appContext;
    }

    public static void show(String message) {
        showInternal(message, false, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static void showWithDuration(String message, boolean longDuration) {
        showInternal(message, longDuration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static void showResource(int resId) {
        showInternal(context.getString(resId), false, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Appends the number in brackets, so show("Retry", 3) displays "Retry (3)".
     */
    public static void show(String message, int n) {
        showWithNumber(message, n);
    }

    public static void show(String message, boolean longDuration) {
        showWithDuration(message, longDuration);
    }

    public static void showWithNumber(String message, int n) {
        showInternal(message + " (" + n + ")", false, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Centred, with the value concatenated as text, so a null value shows as "(null)".
     */
    public static void showWithValue(String message, Object o) {
        showInternal(message + " (" + o + ")", false, Gravity.CENTER);
    }

    public static void showCentered(String message) {
        showInternal(message, false, Gravity.CENTER);
    }

    /**
     * The overlay text view is built first; if showCustomView reports false, the same message is
     * shown as a system Toast with the same gravity.
     */
    private static void showInternal(String message, boolean longDuration, int gravity) {
        // content
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.qtoast_content_txt, null, false);
        tv.setText(message);

        if (!showCustomView(tv, longDuration, gravity)) {
            toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }
    }

    /**
     * Returns true only once the overlay is attached and its hide task posted. The old system
     * toast is cancelled first on every call, so a new overlay never sits beside a stale toast.
     */
    private static boolean showCustomView(View v, boolean longDuration, int gravity) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        Activity activity = activityProvider.getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout customView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.qtoast_content, decorView, false);
        try {
            // Passing null removes whatever overlay is present and cancels its pending hide task,
            // so at most one overlay is on screen.
            removeCustomView(decorView, null);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) customView.getLayoutParams();

            Resources res = context.getResources();
            // top margin
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            // The top margin keeps the overlay below the system status bar.
            lp.topMargin = res.getDimensionPixelSize(resourceId);

            // bottom margin: is there a navigation bar?
            boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasMenu = ViewConfiguration.get(context).hasPermanentMenuKey();
            // With neither a hardware back key nor a permanent menu key, the device is taken to
            // draw an on-screen navigation bar, so the overlay is lifted above it.
            if (!(hasMenu || hasBack)) {
                resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
                lp.bottomMargin = res.getDimensionPixelSize(resourceId);
            }

            // A gravity of 0 (none) falls back to bottom-centre.
            if (gravity == 0) {
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = gravity;
            }
            customView.addView(v);
            decorView.addView(customView, lp);

            // show anim
            customView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.qtoast_alpha021));

            // hide
            HideToastTask hideTask = new HideToastTask(decorView, customView);
            // The tag lets removeCustomView find and cancel this hide task if a newer message
            // replaces the overlay early.
            customView.setTag(hideTask);
            // 3500 ms for long messages, 2000 ms otherwise.
            customView.postDelayed(hideTask, longDuration ? 3500 : 2000);

            return true;
        } catch (Throwable ex) {
            // Removes only this overlay if it was already attached, logs the failure and falls
            // through to return false so a system Toast is shown.
            removeCustomView(decorView, customView);
            Logger.errorWithCause("Toaster", ex.getMessage(), ex);
        }

        return false;
    }

    /**
     * Finds the overlay by its id; with a null target it removes any overlay, otherwise only the
     * given one. This keeps a hide task whose overlay was already replaced from removing the newer
     * overlay.
     */
    private synchronized static void removeCustomView(ViewGroup activityDecorView, View vToRemove) {
        // Already exists ?
        View v = activityDecorView.findViewById(R.id.qtoast_content);
        if (v != null) {
            HideToastTask task = (HideToastTask) v.getTag();
            if (vToRemove == null || vToRemove == v) {
                v.removeCallbacks(task);
                activityDecorView.removeView(v);
            }
        }
    }

    /**
     * Removal task posted on the overlay itself; it targets exactly the overlay it was created
     * for.
     */
    static final class HideToastTask implements Runnable {
        private final ViewGroup parent;
        private final View value;

        public HideToastTask(ViewGroup p, View v) {
            this.parent = p;
            this.value = v;
        }

        @Override
        public final void run() {
            removeCustomView(this.parent, this.value);
        }
    }
}
