package com.quavavo.o2o.ui.me;

import android.view.View;

import com.quavavo.o2o.R;

final class MyUpdatePasswordActivity$2 implements View.OnClickListener {
    final MyUpdatePasswordActivity activity;

    MyUpdatePasswordActivity$2(MyUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Input is trimmed, so leading and trailing spaces neither count toward length nor make a
        // field non-empty.
        String oldPassword = this.activity.oldPasswordInput.getText().toString().trim();
        String newPassword = this.activity.newPasswordInput.getText().toString().trim();
        String confirmPassword = this.activity.confirmPasswordInput.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty fields, then length, then
        // match.
        if (oldPassword.equals("")) {
            MyUpdatePasswordActivity.access$3800(this.activity, this.activity.getString(R.string.old_password_tip));
            return;
        }
        if (newPassword.equals("")) {
            MyUpdatePasswordActivity.access$3800(this.activity, this.activity.getString(R.string.new_password_tip));
            return;
        }
        if (confirmPassword.equals("")) {
            MyUpdatePasswordActivity.access$3800(this.activity, this.activity.getString(R.string.confirm_password_tip));
            return;
        }
        // Allowed length is 6 to 16: "12345" fails, "123456" passes. The confirmation is not
        // length-checked because it must equal the new password.
        if ((oldPassword.length() < 6) || (oldPassword.length() > 16)) {
            MyUpdatePasswordActivity.access$3800(this.activity, this.activity.getString(R.string.password_length_error));
            return;
        }
        if ((newPassword.length() < 6) || (newPassword.length() > 16)) {
            MyUpdatePasswordActivity.access$3800(this.activity, this.activity.getString(R.string.password_length_error));
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            MyUpdatePasswordActivity.access$3800(this.activity, this.activity.getString(R.string.password_error));
            return;
        }
        MyUpdatePasswordActivity.access$4300(this.activity, oldPassword, newPassword);
    }
}
