/*
 * Fetches a user's profile by id from the encrypted service user/getUserInfo and stores parts of
 * it locally. On a 200 status, the face image is saved to AppCache only when it is non-blank and
 * differs from the stored secure value. The nickname is saved with blank becoming empty text, and
 * nickname and login name are written encrypted through Settings2. StatusCallback gets the outcome
 * as one int: 200, the service statusCode, the transport response code, -100 for JSON errors, or
 * -10000 for any other failure.
 */
package com.quavavo.o2o.ui.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings2;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户昵称
 */
public final class UserInfoFetcher {
    /**
     * The listener passes one status per fetch and checks callback for null before each call.
     */
    public interface StatusCallback {
        void onStatus(int statusCode);
    }

    public final void fetchUserInfo(final Context context, String id, final StatusCallback callback) {
        try {
            JSONObject params = new JSONObject();
            params.put("id", id);
            QPIManager.callEncryptedServiceDefault(null, "user/getUserInfo", params.toString(), new ApiResultListener<JSONObject>() {
                @Override
                public void onResult(QOpenResult<JSONObject> qOpenResult) {
                    try {
                        AppCache appCache = AppCache.getInstanceLegacy();
                        if (qOpenResult.success()) {
                            // Reparses rawResponse as text. optInt yields 0 when statusCode is
                            // absent, and that 0 is then what the callback receives.
                            JSONObject mEResult = new JSONObject(qOpenResult.rawResponse);
                            int statusCode = mEResult.optInt("statusCode");
                            if (200 == statusCode) {

                                JSONObject jsonUserInfo = mEResult.optJSONObject("result");
                                // If result is missing, optJSONObject returns null and the
                                // toString call throws, which the Throwable branch reports as
                                // -10000.
                                UserInfo userInfo = JSON.parseObject(jsonUserInfo.toString(), UserInfo.class);

                                String savedFaceImg = appCache.getSecureValue("face_image");

                                String faceImage = userInfo.getAbsolute_face_image_url();
                                // Writing only on change keeps face_image from being overwritten
                                // with the same value or a blank one.
                                if (!TextUtils.isEmpty(faceImage) && faceImage.trim().length() > 0
                                        && faceImage != null && faceImage != ""
                                        && !faceImage.equals(savedFaceImg)) {

                                    HashMap<String, String> faceImageParams = new HashMap<>();
                                    faceImageParams.put("face_image", userInfo.getAbsolute_face_image_url());
                                    appCache.saveParams(faceImageParams);
                                }

                                String savedNickName = userInfo.getNick_name();
                                if (null != savedNickName && savedNickName.trim().length() > 0) {
                                    savedNickName = userInfo.getNick_name();
                                } else {
                                    savedNickName = "";
                                }
                                // AppCache gets the normalised nickname under savedNickName, while
                                // Settings2 below gets the raw nickname, which may still be null
                                // or blank.
                                appCache.saveValue("savedNickName", savedNickName);

                                Settings2.putEncrypted("NICK_NAME", userInfo.getNick_name());
                                Settings2.putEncrypted("LOGIN_NAME", userInfo.getLogin_name());

                                if (callback != null) {
                                    callback.onStatus(200);
                                }

                            } else {
                                if (callback != null) {
                                    callback.onStatus(statusCode);
                                }
                            }

                        } else {
                            if (callback != null) {
                                // A failed call reports the responseCode from the result instead
                                // of a service status.
                                callback.onStatus(qOpenResult.responseCode);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.errorWithCause("UserService", "" + e.getMessage(), e);
                        if (callback != null) {
                            callback.onStatus(-100);
                        }
                    } catch (Throwable tw) {
                        Logger.errorWithCause("UserService", "" + tw.getMessage(), tw);
                        if (callback != null) {
                            callback.onStatus(-10000);
                        }
                    }
                }
            }, JSONObject.class, false);
        } catch (JSONException e) {
            // A failure while building the request reports -100 directly, the same code a JSON
            // error inside the listener gives.
            e.printStackTrace();
            callback.onStatus(-100);
        }
    }
}
