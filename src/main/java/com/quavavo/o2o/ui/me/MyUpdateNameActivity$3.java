package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class MyUpdateNameActivity$3 extends ResponseListener {
    final MyUpdateNameActivity activity;

    MyUpdateNameActivity$3(MyUpdateNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(ErrorCode errorCode) {
        super.onError(errorCode);
        if (errorCode != null) {
            Toaster.showWithNumber("昵称修改失败", errorCode.getErrorCode());
            return;
        }
        // With no ErrorCode the toast shows -102, distinct from the -100 used for an unreadable
        // reply.
        Toaster.showWithNumber("昵称修改失败", -102);
    }

    @Override
    public final void onJsonResult(JSONObject response) {
        super.onJsonResult(response);
        System.out.println("update name response==>" + response);
        try {
            JSONObject message = response.getJSONObject("msg_encrypted");
            // getInt also accepts a numeric string such as "200". A missing key or a non-number
            // throws and ends in the -100 toast.
            int statusCode = message.getInt("statusCode");
            // Only 200 closes the screen. Any other status is shown with its number.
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
