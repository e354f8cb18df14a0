/*
 * Background job that sends the user's questionnaire tags to the server. run reads a JSON array
 * string under the "tags" key and wraps it, with the user id, device id and client metadata, into
 * one JSON object. It then stores the raw tags locally and makes a synchronous signed call to
 * cs/upload/tag. The msg field of the response decides whether the user_upload setting becomes
 * "true" or is cleared.
 */
package com.quavavo.o2o.boot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selsavex.common.qopenengine.QOpenResult;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.service.BackgroundTaskService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交 标签 任务 task
 *
 */
public class UploadTagsTask implements BackgroundTaskService.BTSRunnable {
  @Override public void run(Context context, Bundle params) {
    // 向服务器发送信息

    String tags = params.getString("tags");//用户标签

    AppCache userInfo = AppCache.getInstanceLegacy();

    // 1.组装 json
    String json = null;
    try {
      JSONObject jsonObj = new JSONObject();
      // The tags string must be JSON array text such as ["a","b"]; anything else throws here and
      // the upload is abandoned in the catch.
      JSONArray tagsJson = NBSJSONArrayInstrumentation.init(tags);

      jsonObj.put("userid", userInfo.getUserId());//userId
      jsonObj.put("deviceid", userInfo.obtainDeviceId());
      jsonObj.put("questionnaire_version", "1.1");//问卷版本v1.1
      jsonObj.put("os_version", "2.7.6");
      jsonObj.put("os_type", "android");
      jsonObj.put("upload_time", DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
      jsonObj.put("tags", tagsJson);
      jsonObj.put("package_", "com.quavavo.o2o.pro");//包名

      json = (jsonObj instanceof JSONObject?NBSJSONObjectInstrumentation.toString(jsonObj):jsonObj.toString());
      
    } catch (Exception e) {
      e.printStackTrace();
      // json is assigned only as the last step of the try, so any failure leaves it null and the
      // task returns without saving the tags or calling the server.
      if (TextUtils.isEmpty(json)) {
        Logger.debug("BootBackTask", "用户信息 JSON 拼接 出现问题 ，取消上传:" + e.getMessage());
        return;
      }
    }

    //用户提交的标签
    Settings.save("user_tags", tags);
    // 2.远程调用上传标签
    Logger.debug("BootBackTask", json);
    QOpenResult result =
        QPIManager.getEngine().callSignServiceSync("cs/upload/tag", json, null, false);

    // 3.解析结果
    try {
      String resultStr = result.rawResponse;
      JSONObject jsonObj = NBSJSONObjectInstrumentation.init(resultStr);
      String msg = jsonObj.optString("msg");
      // Only an exact "ok" marks the upload as done; any other msg clears user_upload, including a
      // missing one, for which optString returns an empty string.
      if ("ok".equals(msg)) {
        Settings.save("user_upload", "true");
        Logger.debug("BootBackTask", "更新用户tag成功");
      } else {
        Settings.save("user_upload", "");
        Logger.debug("BootBackTask", "更新用户信息失败");
      }
    } catch (Exception e) {
      // A response that fails to parse ends up here and leaves user_upload as it was.
      Logger.debugWithCause("BootBackTask", e.getMessage(), e);
    }
  }
}
