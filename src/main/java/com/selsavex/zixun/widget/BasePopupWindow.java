package com.selsavex.zixun.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The app's popups (the wheel picker) are PopupWindows made from a Context.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }
}
