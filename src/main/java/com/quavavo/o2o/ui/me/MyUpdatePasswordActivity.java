package com.quavavo.o2o.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.popup.Dialogs;
import com.quavavo.o2o.upload.UploadHelper;

import org.json.JSONObject;

/**
 * Changes the password (old, new, new again); its listeners are the MyUpdatePasswordActivity$N
 * pieces beside it.
 */
public class MyUpdatePasswordActivity extends HeadActivity {

    EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_update_password);
        initBar();
        titleBar.setText(R.string.o2ome_change_password);
        titleBack.setOnClickListener(new MyUpdatePasswordActivity$1(this));
        oldPasswordInput = (EditText) findViewById(R.id.et_pwd);
        newPasswordInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_pwd);
        findViewById(R.id.submit_btn).setOnClickListener(new MyUpdatePasswordActivity$2(this));
    }

    Context getAppContext() {
        return getApplicationContext();
    }

    /** Shows the message; its button closes the screen after a success. */
    static void access$3800(MyUpdatePasswordActivity activity, String message) {
        Dialogs.showMessage(activity, activity.getString(R.string.confirm), message,
                new MyUpdatePasswordActivity$4(activity, message));
    }

    /** Sends the old and the new password. */
    static void access$4300(MyUpdatePasswordActivity activity, String oldPassword, String newPassword) {
        try {
            JSONObject request = new JSONObject();
            request.put("id", AppCache.getInstance().getSecureValue("id"));
            request.put("old_password", oldPassword);
            request.put("new_password", newPassword);
            UploadHelper.callEncryptedService(activity, "user/updatePassword", request.toString(),
                    new MyUpdatePasswordActivity$3(activity), true);
        } catch (Exception e) {
            Logger.errorWithCause("MyUpdatePasswordActivity", e.getMessage(), e);
        }
    }
}
