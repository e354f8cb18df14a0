package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoActivity$8 extends ResponseListener {
  /**
   * url is the uploaded file URL that becomes the new avatar.
   */
  UserInfoActivity$8(UserInfoActivity activity, String url) {
    activity_ = activity;
    url_ = url;
  }

  final UserInfoActivity activity_;
  final String url_;

  @Override
  public final void onJsonResult(JSONObject json) {
    super.onJsonResult(json);

    try {
      JSONObject msg = json.getJSONObject("msg_encrypted");
      int statusCode = msg.getInt("statusCode");
      // On 200 the avatar is shown and the URL is saved under face_image, which the large-image
      // click handler reads later.
      if (statusCode == 200) {
        UserInfoActivity.showAvatar(activity_, url_);
        Toaster.showWithDuration("\u5934\u50CF\u66F4\u6362\u6210\u529F", false);

        // 保存头像
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("face_image", url_);
        activity_.appCache.saveParams(p);
      } else {
        Toaster.showWithNumber("\u5934\u50CF\u66F4\u6362\u5931\u8D25", statusCode);
      }
    } catch (JSONException e) {
      // -100 is shown when msg_encrypted or statusCode cannot be read.
      Toaster.showWithNumber("\u5934\u50CF\u66F4\u6362\u5931\u8D25", -100);
    }
  }

  @Override
  public final void onError(ErrorCode error) {
    super.onError(error);
    if(error!=null){
      Toaster.showWithNumber("\u5934\u50CF\u66F4\u6362\u5931\u8D25", error.getErrorCode());
    }else
    {
      // -102 is shown when the error callback gets no ErrorCode.
      Toaster.showWithNumber("\u5934\u50CF\u66F4\u6362\u5931\u8D25", -102);
    }
  }
}
