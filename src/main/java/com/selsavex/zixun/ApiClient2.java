/*
 * Routes the app's HTTP calls through one shared QPIEngine built around a SignInfoStore that holds
 * sign-in state. init and getInstance create the single ApiClient2 lazily. The nested ZixunApi,
 * SignInApi and UserApi classes are static groups of calls that all reach the engine through the
 * static instance field, so one of those two methods has to have run before any of them, and
 * before getSessionStore. ZixunApi issues plain URL requests, and SignInApi keeps the stored
 * SignInfo present and unexpired. UserApi packs account data into fastjson objects sent with
 * secureRequest, often wrapping the caller's callback to log or save the response first.
 */
package com.selsavex.zixun;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.QPIEngine;
import com.selsavex.common.qopenengine.SignInfo;
import com.selsavex.zixun.model.user.UserEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient2 {

    /**
     * Set once by init and never replaced; every static member below reads it.
     */
    private static ApiClient2 instance;

    private final QPIEngine engine;
    private final SignInfoStore sessionStore;

    /**
     * Double-checked creation: the unlocked test skips the lock once the client exists, and the
     * second test inside the lock stops two racing threads from each building an engine.
     */
    public static void init() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new ApiClient2(MyApp.getInstance());
                }
            }
        }
    }

    /**
     * Calls init first, so this entry point needs no prior setup.
     */
    public static ApiClient2 getInstance() {
        init();
        return instance;
    }

    public void setSessionId(String sessionId) {
        engine.setSessionId(sessionId);
    }

    /**
     * Reads the field directly without calling init, so it assumes the client has already been
     * created.
     */
    public static SignInfoStore getSessionStore() {
        return instance.sessionStore;
    }

    /**
     * Builds the store from the account client id, the device id and the client secret. The same
     * store goes to the engine in both of its last two argument positions, so the engine reads and
     * writes sign-in data through one object. Debug output is switched off.
     */
    public ApiClient2(Context context) {
        sessionStore = new SignInfoStore(context, AccountConfig.clientId, AppPrefs.getDeviceId(), AccountConfig.clientSecret);
        engine = new QPIEngine(context, AppConfig.appKey, AppConfig.appSecret, sessionStore, sessionStore);
        engine.debug = false;
    }

    /**
     * Adds no members to ResponseCallback; it only names the callback type for the methods that
     * take it.
     */
    public interface Callback2<T> extends ResponseCallback {}

    public static class ZixunApi {

        /**
         * Returns the engine's result wrapped in ApiResponse instead of using a callback, so the
         * caller waits for requestSync to finish.
         */
        public static ApiResponse getMyCollects() {
            return new ApiResponse(instance.engine.requestSync("http://m.news.example/zixun/my_collects/"));
        }

        public static void getHotSearch(ResponseCallback callback) {
            instance.engine.requestUrl("http://cms.news.example/json/app/zixun_hot_search.html", null, callback);
        }

        /**
         * Sends nothing when the user is not logged in, and then the callback is never called.
         * Otherwise the user id fills %s and source fills %d, e.g. id 42 and source 3 end the URL
         * with user_id=42&source=3.
         */
        public static void reward(int source, final Callback2<JSONObject> callback) {
            if (AppPrefs.isLoggedIn()) {
                String postApi = String.format("http://www.news.example/index.php?m=site&c=api_user&a=reward&user_id=%s&source=%d",
                        AppPrefs.getId(), source);
                instance.engine.requestUrl(postApi, null, callback);
            }
        }

    }

    public static class SignInApi {

        /**
         * Clears and re-requests the sign info when none is stored or the stored one reports
         * isExpire. A valid one is left untouched and no request is made.
         */
        public static void ensureSignIn() {
            if (instance.sessionStore.getSignInfo() == null || instance.sessionStore.getSignInfo().isExpire()) {
                instance.sessionStore.setSignInfo((SignInfo) null);
                requestSignIn();
            }
        }

        /**
         * Asynchronous: the store is updated only inside the callback, and only for a successful,
         * non-null, unexpired result. A failure leaves whatever was stored before, which is null
         * when reached through ensureSignIn.
         */
        public static void requestSignIn() {
            instance.engine.requestSignInfo(new ResponseCallback<SignInfo>() {
                @Override
                public void onResponse(ApiResponse<SignInfo> response) {
                    if (response.isSuccess()) {
                        if (response.result != null && !response.result.isExpire()) {
                            instance.sessionStore.setSignInfo(response.result);
                            AppLogger2.log("RequestManage", "盐值请求成功");
                        }
                    }
                }
            });
            // Written after requestSignInfo returns, so it logs the dispatch, not the result.
            AppLogger2.log("RequestManage", "开始请求盐值");
        }

        /**
         * Serialises the three entries to JSON and posts it to bi/search, expecting a String
         * result. For example, keyWord "abc" gives key "abc", api "doctagsearch" and source
         * "qopen".
         */
        public static void searchTags(String keyWord, ResponseCallback<String> callback) {
            Map<String, String> tags = new HashMap<>(3);
            tags.put("key", keyWord);
            tags.put("api", "doctagsearch");
            tags.put("source", "qopen");
            instance.engine.request("bi/search", JSON.toJSONString(tags), callback, String.class);
        }

    }

    public static class UserApi {

        /**
         * userinfo.toString() must be JSON object text, since it is parsed and nested under
         * td_user; a null channel becomes the text "null". The payload is also copied into
         * AccountConfig.thirdLoginJson, which is emptied first with setLength(0) so it holds only
         * this latest payload. The same text is returned.
         */
        public static String buildThirdPartyJson(Object userinfo, String channel) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("app_id", "YOUR_APP_ID");
            jsonObject.put("td_user", JSON.parseObject(userinfo.toString()));
            jsonObject.put("td_type", "" + channel);
            jsonObject.put("client_ip", ChannelInfoHelper.getIpAddress());
            AppLogger2.log("validate", "" + jsonObject.toString());
            AccountConfig.thirdLoginJson.setLength(0);
            AccountConfig.thirdLoginJson.append(jsonObject.toString());
            return jsonObject.toJSONString();
        }

        /**
         * On success the raw response value is saved with AppPrefs.saveLoginInfo before the
         * caller's callback runs, so the callback already sees the saved login. A null callback is
         * allowed.
         */
        public static void getThirdPartyInfo(final String jsonString, final Callback2 callback) {
            ResponseCallback<UserEntity> wrapper = new ResponseCallback<UserEntity>() {
                @Override
                public void onResponse(ApiResponse<UserEntity> response) {
                    if (response.isSuccess()) {
                        AppPrefs.saveLoginInfo(response.raw.value);
                    }
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }
            };
            instance.engine.secureRequest("user/third/info", jsonString.toString(), wrapper, null);
        }

        /**
         * The caller's callback goes straight to the engine with UserEntity as the result type, so
         * nothing is logged or saved here.
         */
        public static void login(String uid, String pwdBase64, ResponseCallback<UserEntity> callback) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("app_id", "YOUR_APP_ID");
            jsonObject.put("login_name", uid);
            jsonObject.put("password", pwdBase64);
            jsonObject.put("last_login_ip", ChannelInfoHelper.getIpAddress());
            instance.engine.secureRequest("user/login", jsonObject.toString(), callback,
                    UserEntity.class, false);
        }

        /**
         * The callback is called with no null check, so it must not be null. It runs before the
         * response is logged.
         */
        public static void getPwdByMobile(String mobile, int pwdType, Callback2<String> callback) {
            final com.alibaba.fastjson.JSONObject facade = new com.alibaba.fastjson.JSONObject();
            facade.put("mobile", mobile);
            facade.put("client_ip", ChannelInfoHelper.getIpAddress());
            facade.put("pwd_type", pwdType);

            final ResponseCallback<String> wrapper = new ResponseCallback<String>() {
                @Override
                public void onResponse(ApiResponse<String> response) {
                    callback.onResponse(response);
                    AppLogger2.log("RequestManage", JSON.toJSONString(response));
                }
            };
            instance.engine.secureRequest("user/getPwdByMobile", facade.toString(), wrapper, String.class);
        }

        /**
         * source carries the text SystemInfo builds from the application context. A null callback
         * is skipped, but the response is logged either way.
         */
        public static void register(String mobile, String pwdBase64, ResponseCallback<String> callback) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("app_id", "YOUR_APP_ID");
            jsonObject.put("pwd", pwdBase64);
            jsonObject.put("mobile", mobile);
            jsonObject.put("source", SystemInfo.getSystemInfo(MyApp.getAppContext()));

            ResponseCallback<String> wrapper = new ResponseCallback<String>() {
                @Override
                public void onResponse(ApiResponse<String> response) {
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                    AppLogger2.log("RequestManage", JSON.toJSONString(response));
                }
            };
            instance.engine.secureRequest("user/mobileRegistV2", jsonObject.toString(), wrapper, String.class);
        }

        /**
         * As in getPwdByMobile, the callback must be non-null and runs before logging. The result
         * is parsed as an org.json JSONObject.
         */
        public static void resetPassword(String id, String pwdSource, String newPwdBase64,
                                         ResponseCallback<JSONObject> callback) {
            final com.alibaba.fastjson.JSONObject facade = new com.alibaba.fastjson.JSONObject();
            facade.put("id", id);
            facade.put("password", pwdSource);
            facade.put("newPassword", newPwdBase64);
            facade.put("app_id", "YOUR_APP_ID");

            final ResponseCallback<JSONObject> wrapper = new ResponseCallback<JSONObject>() {
                @Override
                public void onResponse(ApiResponse<JSONObject> response) {
                    callback.onResponse(response);
                    AppLogger2.log("RequestManage", JSON.toJSONString(response));
                }
            };
            instance.engine.secureRequest("user/resetPassword", facade.toString(), wrapper, JSONObject.class);
        }

        /**
         * Unlike register, the response is logged before the callback runs. A null callback is
         * skipped.
         */
        public static void initPassword(String mobile, String pwdBase64, Callback2<String> callback) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("app_id", "YOUR_APP_ID");
            jsonObject.put("pwd", pwdBase64);
            jsonObject.put("mobile", mobile);
            final Callback2<String> finalCallback = callback;

            ResponseCallback<String> wrapper = new ResponseCallback<String>() {
                @Override
                public void onResponse(ApiResponse<String> response) {
                    AppLogger2.log("RequestManage", JSON.toJSONString(response));
                    if (finalCallback != null) {
                        finalCallback.onResponse(response);
                    }
                }
            };
            instance.engine.secureRequest("user/initPassword", jsonObject.toString(), wrapper, String.class);
        }

        /**
         * The user id is read from AppPrefs at call time. No result type is given, and the
         * callback is handed to the engine unwrapped.
         */
        public static void updateFaceImage(String localUrl, Callback2 callback) {
            com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject();
            content.put("app_id", "YOUR_APP_ID");
            content.put("user_id", AppPrefs.getId());
            content.put("face_image_url", localUrl);

            instance.engine.secureRequest("user/updateFaceImg", content.toJSONString(), callback, null);
        }

    }

}
