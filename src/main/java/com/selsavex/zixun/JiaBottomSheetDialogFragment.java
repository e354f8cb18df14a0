/*
 * Makes a JiaBottomSheetDialog, built with the fragment's context and theme, the dialog of this
 * dialog fragment.
 */
package com.selsavex.zixun;

import android.app.Dialog;
import android.os.Bundle;

import com.selsavex.zixun.widget.JiaBottomSheetDialog;

public class JiaBottomSheetDialogFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new JiaBottomSheetDialog(getContext(), getTheme());
    }
}
