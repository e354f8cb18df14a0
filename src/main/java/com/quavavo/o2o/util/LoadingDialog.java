package com.quavavo.o2o.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

/**
 * The wait dialog of a request: a spinner with an optional message.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity, String message) {
        super(activity);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
    }
}
