/*
 * Lets the user change their nickname. The screen opens with the current name from the "username"
 * extra, and Save sends the field's text with the cached secure "id" to "user/updateUserInfo"
 * through UploadHelper's encrypted call. UpdateNameListener reads the answer: statusCode 200
 * inside "msg_encrypted" shows a success message and closes the screen. Any other result shows a
 * toast with a number and leaves the screen open for another try. The three nested listeners hold
 * the activity and reach its package-level fields and updateName directly.
 */
package com.quavavo.o2o.ui.me;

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
import com.quavavo.o2o.upload.UploadHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the nickname (extra "username": the current one).
 */
public class MyUpdateNameActivity extends HeadActivity {

    /**
     * Set in onCreate before any click can happen; both updateName and UpdateNameListener read it
     * through the activity.
     */
    AppCache appCache;
    EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_update_name);
        initBar();
        appCache = AppCache.getInstance();
        titleBar.setText(R.string.o2ome_nickname);
        titleBack.setOnClickListener(new BackClickListener(this));
        titleComplete.setText(R.string.o2ome_save);
        titleComplete.setOnClickListener(new SaveClickListener(this));
        nameInput = (EditText) findViewById(R.id.name_edit);
        nameInput.setText(getIntent().getStringExtra("username"));
    }

    /** Sends the new nickname. */
    static void updateName(MyUpdateNameActivity activity, String name) {
        // If building the JSON or starting the call throws, the error is only logged, so the user
        // sees no toast and nothing is sent.
        try {
            JSONObject request = new JSONObject();
            request.put("id", activity.appCache.getSecureValue("id"));
            request.put("nick_name", name);
            UploadHelper.callEncryptedService(activity, "user/updateUserInfo", request.toString(),
                    new UpdateNameListener(activity), true);
        } catch (Exception e) {
            Logger.errorWithCause("MyUpdateNameActivity", e.getMessage(), e);
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        final MyUpdateNameActivity activity;

        BackClickListener(MyUpdateNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            this.activity.finish();
        }
    }

    static final class SaveClickListener implements View.OnClickListener {
        final MyUpdateNameActivity activity;

        SaveClickListener(MyUpdateNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // The text goes out as typed, without trimming or an empty check, so an empty field is
            // sent as an empty name.
            MyUpdateNameActivity.updateName(this.activity, this.activity.nameInput.getText().toString());
        }
    }

    static final class UpdateNameListener extends ResponseListener {
        final MyUpdateNameActivity activity;

        UpdateNameListener(MyUpdateNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(ErrorCode errorCode) {
            super.onError(errorCode);
            // The toast number is the server's error code when one is given, or -102 when the
            // error arrives as null.
            if (errorCode != null) {
                Toaster.showWithNumber("昵称修改失败", errorCode.getErrorCode());
                return;
            }
            Toaster.showWithNumber("昵称修改失败", -102);
        }

        @Override
        public final void onJsonResult(JSONObject response) {
            super.onJsonResult(response);
            System.out.println("update name response==>" + response);
            try {
                // For example, {"msg_encrypted":{"statusCode":200}} closes the screen, and
                // {"msg_encrypted":{"statusCode":403}} toasts with 403. A missing "msg_encrypted"
                // or "statusCode" throws JSONException and toasts with -100.
                JSONObject message = response.getJSONObject("msg_encrypted");
                int statusCode = message.getInt("statusCode");
                if (statusCode == 200) {
                    this.activity.appCache.showMessageLegacy("昵称修改成功");
                    this.activity.finish();
                    return;
                }
                Toaster.showWithNumber("昵称修改失败", statusCode);
                return;
            } catch (JSONException e) {
                Toaster.showWithNumber("昵称修改失败", -100);
            }
        }
    }
}
