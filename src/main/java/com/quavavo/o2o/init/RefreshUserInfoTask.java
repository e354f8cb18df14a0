/*
 * Refreshes the stored profile of the current user from the encrypted "user/getUserInfo" service.
 * When the reply has statusCode 200, it maps the result to UserInfo with fastjson and updates the
 * cached face image and nickname. It then saves the nick and login names to Settings, asks the
 * application to redo its chat login, and broadcasts that user info has loaded. With no stored
 * user id nothing is requested, and any error is logged.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.UserInfo;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.util.HashMap;

import org.json.JSONObject;

public class RefreshUserInfoTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(Context context, Bundle param) {
        JSONObject jsonObject = new JSONObject();
        try {
            DataManager dataManager = DataManager.getInstance(context);
            String userId = dataManager.readTempData("id");
            // An empty stored id ends the task after one log line.
            if (TextUtils.isEmpty(userId)){
                Log.e("Me","userId is null.");
            }else {
                jsonObject.put("id",userId);
                final QOpenResult<JSONObject> openResult = QOPENService.qpiEngine.callEncryptedServiceSync("user/getUserInfo", jsonObject.toString(), null, false);
                if (openResult.success()) {
                    JSONObject msg_encrypted = openResult.rawJsonObject.getJSONObject("msg_encrypted");
                    // getInt throws if statusCode is missing; the outer Throwable handler logs it.
                    if (msg_encrypted.getInt("statusCode")==200){
                        JSONObject resultObj = msg_encrypted.getJSONObject("result");
                        UserInfo userInfo = JSON.parseObject(resultObj.toString(), UserInfo.class);
                        String face_image = dataManager.readTempData("face_image");
                        // Only a non-blank URL that differs from the stored one is written, so an
                        // unchanged image causes no write.
                        if (!TextUtils.isEmpty(userInfo.getAbsolute_face_image_url())&&userInfo.getAbsolute_face_image_url().trim().length()>0&&userInfo.getAbsolute_face_image_url()!=null&&userInfo.getAbsolute_face_image_url()!=""){
                            if (!userInfo.getAbsolute_face_image_url().equals(face_image)){
                                HashMap<String ,String > pairs = new HashMap<String, String>();
                                pairs.put("face_image",userInfo.getAbsolute_face_image_url());
                                dataManager.saveTempData(pairs);
                            }
                        }
                        // A null or blank nickname is stored as an empty string, clearing any
                        // older value.
                        if (userInfo.getNick_name()!=null&&userInfo.getNick_name().trim().length()>0){
                            dataManager.saveTempUnSigned("savedNickName",userInfo.getNick_name());
                        }else {
                            dataManager.saveTempUnSigned("savedNickName","");
                        }

                        // Settings receives the values as returned, without the blank check used
                        // above.
                        Settings.save("NICK_NAME",userInfo.getNick_name());
                        Settings.save("LOGIN_NAME",userInfo.getLogin_name());
                        // The cast requires the application object to be a CrashApplication;
                        // otherwise it throws and is logged.
                        CrashApplication crashApplication = (CrashApplication) context.getApplicationContext();
                        crashApplication.setLogoXN();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.quavavo.o2o.pro.bd.userinfo_loaded"));
                    }
                }
            }


        } catch (Throwable tx) {
            Log.e("ME",""+tx.getMessage(),tx);
        }
    }
}
