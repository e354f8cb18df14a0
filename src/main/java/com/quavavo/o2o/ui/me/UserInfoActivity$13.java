package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavavo.o2o.net.StringCallback;

import java.io.File;
import java.util.HashMap;

/**
 * On success this opens the camera, on failure the gallery picker. Their results return under
 * request codes 5 and 2.
 */
final class UserInfoActivity$13 extends StringCallback {
  UserInfoActivity$13(UserInfoActivity activity) {
    activity_ = activity;
  }

  final UserInfoActivity activity_;

  @Override
  public final void onResult(String s) {
    super.onResult(s);

    // Millisecond timestamp name, e.g. 1500000000000.jpg.
    String tempFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

    // 保存临时图片路径
    HashMap<String, String> map = new HashMap<String, String>(1);
    // The name is kept in the cache as well as in the imageUri field, so the photo path can be
    // rebuilt from it later.
    map.put("tempName", tempFileName);
    activity_.appCache.saveParams(map);

    // 拍照图片保存的路径
    Uri imageUri = Uri.fromFile(new File(activity_.appCache.getImageDir(), tempFileName));

    activity_.imageUri = imageUri;
    // 隐式启动照相程序
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    activity_.startActivityForResult(intent, 5);
  }

  @Override
  public final void onFailure(String msg) {
    super.onFailure(msg);

    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    activity_.startActivityForResult(intent, 2);
  }
}
