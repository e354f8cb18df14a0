package com.selsavex.zixun;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.selsavex.zixun.widget.listener.KeyboardChangeListener;

/**
 * Tells a screen when the soft keyboard opens or closes (through KeyboardChangeListener on the
 * activity's window) and opens or closes it on request.
 */
public class KeyboardHeightHelper {

    private OnKeyboardVisibilityListener visibilityListener;

    public void attachToActivity(Activity activity) {
        KeyboardChangeListener listener = new KeyboardChangeListener(activity);
        listener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(isShow);
                }
            }
        });
    }

    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /** Opens the keyboard when it is closed, closes it when it is open. */
    public void toggleSoftInput2(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
