/*
 * Shows or hides the soft keyboard for an activity. Both methods do nothing for a null activity
 * and swallow runtime exceptions. Showing waits 500 ms on a Timer before asking the input method
 * manager.
 */
package com.quavavo.o2o.util2;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public final class KeyboardUtil {
    public static void showKeyboard(final Activity activity, final EditText editText) {
        if (activity != null)
            try {
                final Timer timer = new Timer();
                // The task runs once, 500 ms later, on the Timer's own thread, then cancels the
                // timer so that thread ends. Exceptions thrown inside run are not caught by this
                // try block.
                timer.schedule(new TimerTask() {

                    @Override
                    public final void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
                        inputMethodManager.showSoftInput(editText, 0);
                        timer.cancel();
                    }
                }, 500L);
            } catch (RuntimeException e) {
            }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
                // Hiding needs the focused view's window token; with no focused view nothing
                // happens.
                if (inputMethodManager != null && activity.getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), 0);
            } catch (RuntimeException e) {
            }
        }
    }
}
