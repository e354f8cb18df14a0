package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class MyUpdatePasswordActivity$3 extends ResponseListener {
    final MyUpdatePasswordActivity activity;

    MyUpdatePasswordActivity$3(MyUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(ErrorCode errorCode) {
        super.onError(errorCode);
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
                String successMessage = this.activity.getAppContext().getString(R.string.password_success);
                MyUpdatePasswordActivity.access$3800(this.activity, successMessage);
            } else {
                // On failure the reply's msg is shown. A missing msg throws and ends in the -100
                // toast.
                String errorMessage = response.getJSONObject("msg_encrypted").getString("msg");
                MyUpdatePasswordActivity.access$3800(this.activity, errorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toaster.showWithNumber("密码修改失败", -100);
        }
    }
}
