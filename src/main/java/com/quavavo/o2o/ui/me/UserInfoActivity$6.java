package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoActivity$6 extends ResponseListener {
  UserInfoActivity$6(UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onJsonResult(JSONObject json) {
    super.onJsonResult(json);
    // Only statusCode 200 inside msg_encrypted counts as success. Any other code appears in the
    // failure toast.
    try {
      JSONObject msg = json.getJSONObject("msg_encrypted");
      int statusCode = msg.getInt("statusCode");
      if (statusCode == 200) {
        Toaster.showWithDuration("\u5730\u5740\u4FEE\u6539\u6210\u529F", false);
      } else {
        Toaster.showWithNumber("\u5730\u5740\u4FEE\u6539\u5931\u8D25", statusCode);
      }
    } catch (JSONException e) {
      // -100 is shown when msg_encrypted or statusCode cannot be read.
      Toaster.showWithNumber("\u5730\u5740\u4FEE\u6539\u5931\u8D25", -100);
    }
  }

  @Override
  public final void onError(ErrorCode error) {
    super.onError(error);
    if(error!=null){
      Toaster.showWithNumber("\u5730\u5740\u4FEE\u6539\u5931\u8D25", error.getErrorCode());
    }else
    {
      // -102 is shown when the error callback gets no ErrorCode.
      Toaster.showWithNumber("\u5730\u5740\u4FEE\u6539\u5931\u8D25", -102);
    }
  }
}
