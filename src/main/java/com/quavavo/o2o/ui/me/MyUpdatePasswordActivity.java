/*
 * Validates an old, a new and a repeated password, sends the change request, and reports every
 * outcome in a dialog or a numbered toast. A submit click runs SubmitClickListener's checks, which
 * either stop with a dialog from showMessage or call updatePassword. updatePassword builds a JSON
 * request around the cached user id and gives it to UploadHelper with an UpdatePasswordListener.
 * That listener turns the reply into the success dialog, the server's msg in a dialog, or a toast.
 * Each dialog carries a MessageClosedCallback, which finishes the activity only when the dialog
 * held the success text, so validation errors and success share one dialog path.
 */
package com.quavavo.o2o.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.net.StringCallback;
import com.quavavo.o2o.popup.Dialogs;
import com.quavavo.o2o.upload.UploadHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the password (old, new, new again).
 */
public class MyUpdatePasswordActivity extends HeadActivity {

    /**
     * Assigned in onCreate. SubmitClickListener reads and trims their text again on each click, so
     * nothing is cached between attempts.
     */
    EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that the findViewById calls below can find their views.
        setContentView(R.layout.my_update_password);
        initBar();
        titleBar.setText(R.string.o2ome_change_password);
        titleBack.setOnClickListener(new BackClickListener(this));
        oldPasswordInput = (EditText) findViewById(R.id.et_pwd);
        newPasswordInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_pwd);
        // The submit listener is attached last, after all three inputs are assigned, because its
        // click handler reads them.
        findViewById(R.id.submit_btn).setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Both UpdatePasswordListener and MessageClosedCallback fetch password_success through this
     * context, so the text shown on success is the same text that the dismissal check compares
     * against.
     */
    Context getAppContext() {
        return getApplicationContext();
    }

    /** Shows the message; its button closes the screen after a success. */
    static void showMessage(MyUpdatePasswordActivity activity, String message) {
        // Validation errors, server messages and the success text all go through this one dialog.
        // The callback keeps the exact message so that the dismissal can tell which kind was
        // shown.
        Dialogs.showMessage(activity, activity.getString(R.string.confirm), message,
                new MessageClosedCallback(activity, message));
    }

    /** Sends the old and the new password. */
    static void updatePassword(MyUpdatePasswordActivity activity, String oldPassword, String newPassword) {
        // Any exception while building or sending the request is only logged, so in that case the
        // user sees neither a dialog nor a toast.
        try {
            JSONObject request = new JSONObject();
            // The user id comes from the secure cache, not from the screen; only the two password
            // texts come from the inputs.
            request.put("id", AppCache.getInstance().getSecureValue("id"));
            request.put("old_password", oldPassword);
            request.put("new_password", newPassword);
            // The request goes out as JSON text to user/updatePassword, and UpdatePasswordListener
            // receives the reply.
            UploadHelper.callEncryptedService(activity, "user/updatePassword", request.toString(),
                    new UpdatePasswordListener(activity), true);
        } catch (Exception e) {
            Logger.errorWithCause("MyUpdatePasswordActivity", e.getMessage(), e);
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        final MyUpdatePasswordActivity activity;

        BackClickListener(MyUpdatePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Back button: closes this screen; nothing is submitted.
            this.activity.finish();
        }
    }

    static final class SubmitClickListener implements View.OnClickListener {
        final MyUpdatePasswordActivity activity;

        SubmitClickListener(MyUpdatePasswordActivity activity) {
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
                MyUpdatePasswordActivity.showMessage(this.activity, this.activity.getString(R.string.old_password_tip));
                return;
            }
            if (newPassword.equals("")) {
                MyUpdatePasswordActivity.showMessage(this.activity, this.activity.getString(R.string.new_password_tip));
                return;
            }
            if (confirmPassword.equals("")) {
                MyUpdatePasswordActivity.showMessage(this.activity, this.activity.getString(R.string.confirm_password_tip));
                return;
            }
            // Allowed length is 6 to 16: "12345" fails, "123456" passes. The confirmation is not
            // length-checked because it must equal the new password.
            if ((oldPassword.length() < 6) || (oldPassword.length() > 16)) {
                MyUpdatePasswordActivity.showMessage(this.activity, this.activity.getString(R.string.password_length_error));
                return;
            }
            if ((newPassword.length() < 6) || (newPassword.length() > 16)) {
                MyUpdatePasswordActivity.showMessage(this.activity, this.activity.getString(R.string.password_length_error));
                return;
            }
            // The comparison is exact and case-sensitive after trimming: "abc123" against "ABC123"
            // fails with password_error.
            if (!newPassword.equals(confirmPassword)) {
                MyUpdatePasswordActivity.showMessage(this.activity, this.activity.getString(R.string.password_error));
                return;
            }
            // Reached only when all six checks pass, and the trimmed values are sent, not the raw
            // field text.
            MyUpdatePasswordActivity.updatePassword(this.activity, oldPassword, newPassword);
        }
    }

    static final class UpdatePasswordListener extends ResponseListener {
        final MyUpdatePasswordActivity activity;

        UpdatePasswordListener(MyUpdatePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(ErrorCode errorCode) {
            super.onError(errorCode);
            // A server-side ErrorCode puts its own number in the toast instead of the fixed -102.
            if (errorCode != null) {
                Toaster.showWithNumber("密码修改失败", errorCode.getErrorCode());
                return;
            }
            // With no ErrorCode the toast shows -102; -100 marks an unreadable reply.
            Toaster.showWithNumber("密码修改失败", -102);
        }

        @Override
        public final void onJsonResult(JSONObject response) {
            super.onJsonResult(response);
            try {
                // getString also returns a numeric statusCode as text, so 200 and "200" both match.
                String statusCode = response.getJSONObject("msg_encrypted").getString("statusCode");
                if (statusCode.equals("200")) {
                    // The success text is shown through showMessage, so dismissing the dialog
                    // finishes the screen.
                    String successMessage = this.activity.getAppContext().getString(R.string.password_success);
                    MyUpdatePasswordActivity.showMessage(this.activity, successMessage);
                } else {
                    // On failure the reply's msg is shown. A missing msg throws and ends in the -100
                    // toast.
                    String errorMessage = response.getJSONObject("msg_encrypted").getString("msg");
                    MyUpdatePasswordActivity.showMessage(this.activity, errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toaster.showWithNumber("密码修改失败", -100);
            }
        }
    }

    /**
     * Remembers the shown message, because onResult only learns that the dialog closed, not what
     * it said.
     */
    static final class MessageClosedCallback extends StringCallback {
        final MyUpdatePasswordActivity activity;
        final String message;

        MessageClosedCallback(MyUpdatePasswordActivity activity, String message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public final void onResult(String result) {
            // The result string itself is not inspected; only the stored message decides whether
            // the screen closes.
            super.onResult(result);
            // Only the password_success text closes the screen. Any other message leaves it open for
            // another attempt.
            if (this.message.equals(this.activity.getAppContext().getString(R.string.password_success))) {
                this.activity.finish();
            }
        }
    }
}
