package com.selsavex.zixun.widget;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Dialog that slides up from the bottom edge of the screen.
 */
public class JiaBottomSheetDialog extends BottomSheetDialog {

    public JiaBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
