package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.R;
import com.quavavo.o2o.net.StringCallback;

final class MyUpdatePasswordActivity$4 extends StringCallback {
    final MyUpdatePasswordActivity activity;
    final String val$message;

    MyUpdatePasswordActivity$4(MyUpdatePasswordActivity activity, String message) {
        this.activity = activity;
        this.val$message = message;
    }

    @Override
    public final void onResult(String result) {
        super.onResult(result);
        // Only the password_success text closes the screen. Any other message leaves it open for
        // another attempt.
        if (this.val$message.equals(this.activity.getAppContext().getString(R.string.password_success))) {
            this.activity.finish();
        }
    }
}
