package com.quavavo.o2o.ui.me;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.model.FileImage;
import com.quavavo.o2o.net.ResponseListener;

import java.util.ArrayList;

import org.json.JSONObject;

final class UserInfoActivity$7 extends ResponseListener {
  UserInfoActivity$7(UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onResult(String response) {
    super.onResult(response);

    try {
      JSONObject oj = NBSJSONObjectInstrumentation.init(response);
      String result = oj.getString("result");
      // A JSON null result reads as the text "null" and ends here silently, with no toast.
      if (null == result || result.equals("null")) {
        return;
      }

      activity_.fileImages = (ArrayList<FileImage>) JSON.parseArray(result, FileImage.class);

      // Only the first uploaded file decides the outcome. An empty list throws and ends in the
      // -100 toast.
      if (activity_.fileImages.get(0).getStatusCode() == 200) {
        // 更新头像
        UserInfoActivity.updateAvatar(activity_, activity_.fileImages.get(0).getFileUrl());
      } else {
        Toaster.showWithNumber("\u6587\u4EF6\u4E0A\u4F20\u5931\u8D25", activity_.fileImages.get(0).getStatusCode());
      }
    } catch (Throwable e) {
      Toaster.showWithNumber("\u6587\u4EF6\u4E0A\u4F20\u5931\u8D25", -100);
    }
  }

  @Override
  public final void onError(ErrorCode error) {
    super.onError(error);
    if(error!=null){
      Toaster.showWithNumber("\u6587\u4EF6\u4E0A\u4F20\u5931\u8D25", error.getErrorCode());
    }else
    {
      // -102 is shown when the error callback gets no ErrorCode.
      Toaster.showWithNumber("\u6587\u4EF6\u4E0A\u4F20\u5931\u8D25", -102);
    }
  }
}
