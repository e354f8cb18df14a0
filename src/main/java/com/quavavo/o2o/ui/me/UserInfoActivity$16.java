package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.view.View;

import com.quavavo.o2o.common.Toaster;

final class UserInfoActivity$16 implements View.OnClickListener {
  UserInfoActivity$16(final UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onClick(View v) {
    //查看大图
    String imagePath = activity_.appCache.getSecureValue("face_image");
    // The literal text "null" marks a stored image as missing. Then only a toast is shown and the
    // viewer is not opened.
    if(imagePath.equals("null")){
      Toaster.showWithDuration("\u65E0\u5927\u56FE", false);
    }else{
      Intent intent = new Intent();
      intent.putExtra("url", imagePath);
      intent.setClass(activity_, ShowImageActivity.class);
      activity_.startActivity(intent);
    }
  }
}
