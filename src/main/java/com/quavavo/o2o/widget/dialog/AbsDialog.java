/*
 * Shows a custom view as an overlay on top of an Activity's own content, without opening a
 * separate window. Subclasses supply the view and its FrameLayout params. show() adds the view to
 * the decor view and installs this object as the window callback. While that callback is in place,
 * key and touch events reach this object, and a back press or any touch release can dismiss the
 * overlay. Dismissing removes the view and reinstalls the callback captured at construction, so
 * the `shown` flag must be set before each callback swap.
 */
package com.quavavo.o2o.widget.dialog;

import android.app.Activity;
import android.support.v4.util.SparseArrayCompat;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

/**
 * help to show dialog
 */
public abstract class AbsDialog implements KeyEvent.Callback, Window.Callback {
    /**
     * Read by swapCallback, so it must hold the new state before any swap.
     */
    private boolean shown = false;
    /**
     * Gates both dismissal paths: releasing the back key and lifting a finger anywhere while
     * shown.
     */
    private boolean dismissOnBack = true;

    private final Window window;
    private final FrameLayout decorView;
    private final Activity activity;
    /**
     * Captured once so that dismissal can hand events back to whichever callback the window had
     * before.
     */
    private final Window.Callback originalCallback;

    private View contentView;
    private SparseArrayCompat<View> viewCache = new SparseArrayCompat<View>(7);

    public AbsDialog(Activity activity) {
        this.activity = activity;
        this.decorView = (FrameLayout) activity.getWindow().getDecorView();
        this.window = activity.getWindow();
        this.originalCallback = window.getCallback();

        // Runs inside the base constructor, before any subclass field initializers, so
        // createContentView and createLayoutParams see those fields at their default values.
        this.contentView = createContentView();
        this.contentView.setLayoutParams(createLayoutParams());
    }

    public final Activity getActivity() {
        return activity;
    }

    public final boolean isShown() {
        return shown;
    }

    /**
     * update layout params of custom content view
     */
    public final void updateLayoutParams() {
        this.contentView.setLayoutParams(createLayoutParams());
    }

    protected abstract FrameLayout.LayoutParams createLayoutParams();

    public abstract View createContentView();

    /**
     * Installs this object while shown and the captured callback otherwise; calling it twice with
     * the same state changes nothing.
     */
    public final void swapCallback() {
        window.setCallback(shown ? this : originalCallback);
    }

    public void show() {
        // Does nothing on a floating window or when already shown, so a second show() never adds
        // the view twice.
        if (!window.isFloating() && !shown) {
            shown = true;
            swapCallback();
            decorView.addView(contentView);
        }
    }

    public void dismiss() {
        performDismiss();
    }

    private void performDismiss() {
        // On a shown overlay this clears the flag, detaches the view, and only then restores the
        // original callback.
        if (shown || decorView == null || contentView == null) {
            shown = false;
            decorView.removeView(contentView);
            swapCallback();
        }
    }

    // callback - start
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Log.d("AbsDialog", "dispatchKeyEvent: ");
        // Views in the window get the key first; if none consumes it, KeyEvent.dispatch calls
        // onKeyDown/onKeyUp here, using the decor view's dispatcher state so back-key tracking
        // carries over from down to up.
        return window.superDispatchKeyEvent(keyEvent) ? true
                : keyEvent.dispatch(this, decorView != null ? decorView.getKeyDispatcherState() : null, this);
    }

    /**
     * This and the menu, panel, search and action-mode callbacks below only log and decline, so
     * while shown those features get no handling from the activity.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        Log.d("AbsDialog", "dispatchKeyShortcutEvent: ");
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Log.d("AbsDialog", "dispatchTouchEvent: " + motionEvent.getAction());
        // While shown, an ACTION_UP dismisses and is consumed, wherever it lands; other actions
        // return false without reaching the window's views. When not shown, the touch goes to the
        // view hierarchy as usual.
        if (shown) {
            if (contentView != null && motionEvent.getAction() == MotionEvent.ACTION_UP && dismissOnBack) {
                dismiss();
                return true;
            } else {
                return false;
            }
        } else {
            return window.superDispatchTouchEvent(motionEvent);
        }
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        Log.d("AbsDialog", "dispatchTrackballEvent: ");
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        Log.d("AbsDialog", "dispatchGenericMotionEvent: ");
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        Log.d("AbsDialog", "dispatchPopulateAccessibilityEvent: ");
        return false;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        Log.d("AbsDialog", "onCreatePanelView: ");
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        Log.d("AbsDialog", "onCreatePanelMenu: ");
        return false;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        Log.d("AbsDialog", "onPreparePanel: ");
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Log.d("AbsDialog", "onMenuOpened: ");
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        Log.d("AbsDialog", "onMenuItemSelected: ");
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        Log.d("AbsDialog", "onWindowAttributesChanged: ");

    }

    @Override
    public void onContentChanged() {
        Log.d("AbsDialog", "onContentChanged: ");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("AbsDialog", "onWindowFocusChanged: ");

    }

    @Override
    public void onAttachedToWindow() {
        Log.d("AbsDialog", "onAttachedToWindow: ");

    }

    @Override
    public void onDetachedFromWindow() {
        Log.d("AbsDialog", "onDetachedFromWindow: ");

    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Log.d("AbsDialog", "onPanelClosed: ");

    }

    @Override
    public boolean onSearchRequested() {
        Log.d("AbsDialog", "onSearchRequested: ");
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Log.d("AbsDialog", "onSearchRequested: ");
        return false;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        Log.d("AbsDialog", "onWindowStartingActionMode: ");
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        Log.d("AbsDialog", "onWindowStartingActionMode: ");
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode actionMode) {
        Log.d("AbsDialog", "onActionModeStarted: ");

    }

    @Override
    public void onActionModeFinished(ActionMode actionMode) {
        Log.d("AbsDialog", "onActionModeFinished: ");

    }
    // callback - end


    // onkey-down

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Starting tracking on back-down is what lets onKeyUp tell a real press from an up event
        // with no matching down.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                keyEvent.startTracking();
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A canceled or untracked release is ignored; a tracked one is consumed even when
                // dismissOnBack is false.
                if (keyEvent.isTracking() && !keyEvent.isCanceled()) {
                    if (dismissOnBack) {
                        performDismiss();
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent keyEvent) {
        return false;
    }
}
