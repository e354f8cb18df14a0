package com.selsavex.zixun.widget;

/**
 * A dialog drawn as a view inside the activity's own content frame rather than in a window of its
 * own.
 */
public interface DecorViewDialogI {

    void show();

    void dismiss();

    boolean isShowing();
}
