/*
 * Sends every message either to showToastAt (bottom with a 64 dp offset, or centred) or to
 * showWithIcon; the many named variants only choose between these. Work runs at once on the main
 * thread and is posted to the main looper from any other thread. Toasts use the context given to
 * init, or MyApp's context until init is called.
 */
package com.selsavex.zixun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages at the bottom (or where asked), from any thread.
 */
public class ToastUtils {

    /**
     * Only an application context is stored, because init converts whatever context it is given.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    private static Context context() {
        // Before init, MyApp's context is used, so toasts work from the start.
        return context != null ? context : MyApp.getAppContext();
    }

    public static void show(String text) {
        // Sits at the bottom, raised by 64 dp converted to pixels.
        showToastAt(text, Gravity.BOTTOM, 0, DensityUtils.dpToPx(64));
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        // The string resource is resolved on the calling thread, before any hand-off to the main
        // thread.
        show(context().getString(resId));
    }

    public static void show(String text, Drawable icon) {
        showWithIcon(text, icon);
    }

    public static void showToast(String text, Drawable icon) {
        showWithIcon(text, icon);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showShort(String text) {
        show(text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    /**
     * Centred, with no offset.
     */
    public static void showHint(String text) {
        showToastAt(text, Gravity.CENTER, 0, 0);
    }

    public static void showCoins(String text, int coins) {
        showCoinToast(text, coins);
    }

    public static void showWithCoin(String text, int coins) {
        showCoinToast(text, coins);
    }

    /** The message, and the coins earned when there are any. */
    public static void showCoinToast(String text, int coins) {
        // Example: ("Done", 5) shows "Done +5"; zero or negative coins show the text alone,
        // centred through showHint.
        showHint(coins > 0 ? text + " +" + coins : text);
    }

    public static void showWithIcon(final String text, final Drawable icon) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The view is built by hand so the icon sits above the text as its top drawable; a
                // null icon leaves plain text.
                TextView view = new TextView(context());
                view.setText(text);
                view.setGravity(Gravity.CENTER);
                view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                Toast toast = new Toast(context());
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void showToastAt(final String text, final int gravity, final int x, final int y) {
        // Null text shows nothing; an empty string still shows an empty toast.
        if (text == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context(), text, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, x, y);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable action) {
        // On the main thread the toast is made and shown at once; from any other thread it is
        // posted to MAIN, because toasts are shown on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
