package com.quavavo.o2o.ui.me;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.net.StringCallback;

import java.util.HashMap;

final class UserInfoActivity$1$1 extends StringCallback {
  UserInfoActivity$1$1(final UserInfoActivity$1 owner){
    owner_ = owner;
  }
  
  final UserInfoActivity$1 owner_;
  
  /**
   * Runs once logout is confirmed. The nick name and session id are cleared before exitLogin is
   * broadcast. The server logout request goes last, with no callback.
   */
  @Override
  public final void onResult(String s){
    owner_.activity_.appCache.saveValue("savedNickName", "");
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("sessionid", "");
    owner_.activity_.appCache.saveParams(map);
    LocalBroadcastManager.getInstance(owner_.activity_.getContext()).sendBroadcast(new Intent("exitLogin"));
    owner_.activity_.finish();
    QPIManager.callSignServiceDefault(null, "sys/logout", "{}", null, null, false);
  }
}
