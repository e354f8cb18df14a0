/*
 * Sends third-party account data to the encrypted service user/third/info and acts on the answer.
 * The request holds a fixed app_id of 800, the user object, the type and the client IP, and is
 * also copied into the shared AppConfig.logBuffer. A status other than 200 ends the flow.
 * Otherwise mobile_status chooses between storing a full session and broadcasting exitLogin, or
 * storing an empty session and opening a page to bind a mobile number. Every exit path finishes
 * the activity when finishActivity is true.
 */
package com.quavavo.o2o.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.AppConfig;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.upload.UploadHelper;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.model.LoginInfo;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.common.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证第三方
 */
public final class ThirdLoginHelper {
    public String qqType = "QQ";
    public String weixinType = "Weixin";

    public final void validateThirdLogin(final Activity activity, final AppCache appCache, Object user, String type, final boolean finishActivity) {
        try {
            JSONObject params = new JSONObject();
            params.put("app_id", 800);
            params.put("td_user", user);
            params.put("td_type", type);
            params.put("client_ip", DeviceUtil.getClientIp(activity));

            Logger.debug("validate", params.toString());
            // logBuffer is shared static state: it is created on first use and cleared before each
            // append, so it holds only the latest request body.
            if (AppConfig.logBuffer == null) {
                AppConfig.logBuffer = new StringBuffer();
            }
            AppConfig.logBuffer.setLength(0);
            AppConfig.logBuffer.append(params.toString());

            UploadHelper.callEncryptedService(activity, "user/third/info", params.toString(), new ResponseListener() {
                @Override
                public void onError(ErrorCode errorCode) {
                    super.onError(errorCode);
                    Logger.error("S", errorCode.getErrorDesc());
                    // The calling screen closes only when finishActivity was requested; any
                    // throwable from finish is swallowed, so the callback cannot fail here.
                    try {if (finishActivity && activity != null) activity.finish(); } catch (Throwable e) { }
                }

                @Override
                public void onJsonResult(JSONObject jsonObject) {
                    super.onJsonResult(jsonObject);
                    // auth_info carries the session id, so only the encrypted message part is logged
                    Logger.debug("validate", String.valueOf(jsonObject.optJSONObject("msg_encrypted")));
                    try {
                        JSONObject encrypted = jsonObject.getJSONObject("msg_encrypted");
                        int statusCode = encrypted.getInt("statusCode");
                        // Any non-200 status finishes the activity here, and the finally block
                        // below then runs as well on return.
                        if (statusCode != 200) {
                            try {if (finishActivity && activity != null) activity.finish(); } catch (Throwable e) { }
                            return;
                        }
                        // getJSONObject, getInt and getString throw JSONException when result,
                        // auth_info, mobile_status or sessionid is missing. That exception is
                        // caught below, and the activity still finishes.
                        JSONObject res = encrypted.getJSONObject("result");
                        if (res != null && !"null".equalsIgnoreCase(res.toString())) {

                            LoginInfo loginInfo = JSON.parseObject(res.toString(), LoginInfo.class);
                            JSONObject authInfo = jsonObject.getJSONObject("auth_info");


                            HashMap<String, String> params = new HashMap<>();
                            int mobileStatus = res.getInt("mobile_status");
                            // Cases 0 and 2 share one path. Any other value only logs and shows a
                            // toast, saving nothing.
                            switch (mobileStatus) {
                                case 1://已经绑定手机
                                    params.put("id", loginInfo.getId());
                                    params.put("mobile", loginInfo.getMobile());
                                    params.put("login_name", loginInfo.getLogin_name());
                                    String faceImage = String.valueOf(loginInfo.getAbsolute_face_image_url());
                                    params.put("face_image", faceImage);
                                    params.put("sessionid", authInfo.getString("sessionid"));

                                    // Saved before the exitLogin broadcast is sent, so the cache
                                    // already holds the session when the broadcast goes out.
                                    appCache.saveParams(params);

                                    // 登录成功
                                    Intent intent = new Intent("exitLogin");
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                    break;
                                case 0:
                                case 2:
                                    // An empty sessionid overwrites any stored one; no other
                                    // fields are saved on this path.
                                    params.put("sessionid", "");
                                    appCache.saveParams(params);

                                    // The bind page gets the parsed user id as its uid query
                                    // value.
                                    String url = "http://h5.m.example/user/bangmobile?uid=" + loginInfo.getId();

                                    intent = new Intent("com.quavavo.o2o.pro.action.webbrower");
                                    intent.putExtra("quavavo_webview_url", url);
                                    // Sets the shared AppConfig.enabled flag just before launching
                                    // the web view activity.
                                    AppConfig.enabled = true;
                                    activity.startActivity(intent);
                                    break;
                                default:
                                    Logger.error("SigninService", "未知手机状态 " + mobileStatus);
                                    Toast.makeText(activity, "未知状态:" + mobileStatus, Toast.LENGTH_LONG).show();
                                    break;
                            }

                        }
                    } catch (JSONException e) {
                        Logger.error("SigninService", "" + Logger.getStackTraceString(e));
                        e.printStackTrace();
                    } finally {
                        // Runs after every outcome of the response, including the early return
                        // above, so the activity finishes once the answer is handled.
                        try {if (finishActivity && activity != null) activity.finish(); } catch (Throwable e) { }
                    }
                }
            }, true);
        } catch (Exception e) {
            // Reached when building params or starting the call fails; no listener runs then, only
            // the optional finish.
            e.printStackTrace();
            try {if (finishActivity && activity != null) activity.finish(); } catch (Throwable ee) { }
        }
    }
}
