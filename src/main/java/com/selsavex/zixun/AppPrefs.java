/*
 * Keeps app settings, account state and a few cached JSON lists behind static getters and setters.
 * Most calls go straight to SettingsStore under a fixed key. Several getters fall back to a
 * bundled asset or a built-in default when nothing is stored, and a few one-shot getters clear
 * their own flag. Account keys are linked: setId re-derives the sign, setSessionId also updates
 * ApiClient2, and logout clears them together. City and draft values are AES-encrypted with
 * getDeviceId as the key, so reading them needs the same device id.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selsavex.zixun.model.AdEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ChannelEntity;
import com.selsavex.zixun.model.user.CollectEntity;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.model.wenda.QuestionWritingEntity;
import com.selsavex.zixun.model.wenda.ReplierCategoryListEntity;
import com.selsavex.zixun.widget.ZXWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppPrefs {

    /**
     * Screen sizes are stored as text. For example, setScreenWidth(1080) stores "1080", which
     * getScreenWidth returns as a String.
     */
    public static String getScreenWidth() {
        return SettingsStore.getString("screen_width");
    }

    public static String getScreenHeight() {
        return SettingsStore.getString("screen_height");
    }

    public static void setScreenWidth(int width) {
        SettingsStore.putString("screen_width", String.valueOf(width));
    }

    public static void setScreenHeight(int height) {
        SettingsStore.putString("screen_height", String.valueOf(height));
    }

    public static void setWriteReply(boolean b) {
        SettingsStore.putBoolean2("writereply", b);
    }

    public static boolean isWriteReply() {
        // Returns true when the key was never written.
        return SettingsStore.getBoolean("writereply", true);
    }

    public static void setRecommendSwitchStatus(String switchStatus) {
        SettingsStore.putString("recommendSwitchStatus", switchStatus);
    }

    public static String getRecommendSwitchStatus() {
        //默认值 1
        return SettingsStore.getStringWithDefault("recommendSwitchStatus", "1");
    }

    public static void setDateTime(int tabPosition, long time) {
        // Keeps one timestamp per tab by adding the tab index to the key, so tab 2 uses
        // "date_time2". getDateTime returns 0 for a tab that was never set.
        SettingsStore.putLong("date_time" + tabPosition, time);
    }

    public static long getDateTime(int tabPosition) {
        return SettingsStore.getLong("date_time" + tabPosition, 0L);
    }

    public static void saveAdJson(Context context, String json) {
        // Overwrites the cached ad JSON that getAdItem reads back.
        FileUtils.writeStringToFile(context, json, "ad_entity.json");
    }

    public static void setHasShownOnce(int tab, boolean has) {
        // Per-tab flag keyed the same way as setDateTime; it reads false until it is set.
        SettingsStore.putBoolean2("hasShowOnce" + tab, has);
    }

    public static boolean hasShownOnce(int tab) {
        return SettingsStore.getBoolean("hasShowOnce" + tab, false);
    }

    /**
     * Returns null when the cached ad JSON is missing or empty; otherwise it returns whatever
     * JsonParser builds from the text.
     */
    public static AdEntity.AdItem getAdItem(Context context) {
        AdEntity.AdItem item = null;
        String json = FileUtils.readFile(context, "ad_entity.json");
        if (!TextUtils.isEmpty(json)) {
            item = new JsonParser().fromJson(json, AdEntity.AdItem.class);
        }
        return item;
    }

    /**
     * Prefers channel_list.json from app storage and falls back to the copy bundled in assets when
     * that text is empty, so a first launch still gets a list. The TypeReference keeps the generic
     * element type for parsing.
     */
    public static List<ChannelEntity> getChannelList(Context context) {
        List<ChannelEntity> channelEntityList;
        String text = FileUtils.readFile(context, "channel_list.json");
        TypeReference<List<ChannelEntity>> reference = new TypeReference<List<ChannelEntity>>() {};
        if (!TextUtils.isEmpty(text)) {
            channelEntityList = new JsonParser().fromJsonType(text, reference.getType());
        } else {
            text = FileUtils.readAssetFile(context, "channel_list.json");
            channelEntityList = new JsonParser().fromJsonType(text, reference.getType());
        }
        return channelEntityList;
    }

    public static void saveReplierCategories(Context context, ReplierCategoryListEntity list) {
        JsonParser parser = new JsonParser();
        String jsonStr = parser.toJson(list);
        // Writes the file that getReplierCategories reads before it tries the bundled asset.
        FileUtils.writeStringToFile(context, jsonStr, "replier_categories.json");
    }

    public static ReplierCategoryListEntity getReplierCategories(Context context) {
        String json = FileUtils.readFile(context, "replier_categories.json");
        if (TextUtils.isEmpty(json)) {
            json = FileUtils.readAssetFile(context, "replier_categories.json");
        }
        return new JsonParser().fromJson(json, ReplierCategoryListEntity.class);
    }

    public static void clearAdInfo() {
        // Stores an empty string rather than removing the key.
        SettingsStore.putString("ad_info", "");
    }

    /**
     * Uses the JSON stored under "CollectEntity". Only when that yields no entries does it read
     * the bundled collects.json asset. An empty list comes back when both are empty or unreadable.
     */
    public static List<CollectEntity> getCollectEntities() {
        List<CollectEntity> entityList = new ArrayList<>(5);
        String json = SettingsStore.getString("CollectEntity");
        if (!TextUtils.isEmpty(json)) {
            List<CollectEntity> list = JSON.parseArray(json, CollectEntity.class);
            if (list != null && list.size() > 0) {
                entityList.addAll(list);
            }
        }
        if (entityList.size() == 0) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(MyApp.getAppContext().getAssets().open("collects.json")));
                StringBuilder mLine = new StringBuilder();
                String line;
                // Lines are joined without separators. This is harmless between JSON tokens.
                while ((line = bufferedReader.readLine()) != null) {
                    mLine.append(line);
                }
                List<CollectEntity> list = JSON.parseArray(mLine.toString(), CollectEntity.class);
                if (list != null && list.size() > 0) {
                    entityList.addAll(list);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CloseUtils.closeQuietly(bufferedReader);
            }
        }
        if (entityList.size() > 0) {
            Log.d("DataManage", "CollectEntity:" + json);
            saveCollectEntities(json);
        }
        return entityList;
    }

    public static void saveCollectEntities(String json) {
        SettingsStore.putString("CollectEntity", json);
    }

    /**
     * The account getters and setters lock on the AppPrefs class, so id, sign and session are not
     * read while another thread is writing them.
     */
    public static synchronized String getSign() {
        return SettingsStore.getStringWithDefault("sign", "");
    }

    /**
     * A null or empty id clears the sign. Otherwise the sign is HashUtils.hash of a fixed prefix
     * joined to the id, so it changes whenever the id changes.
     */
    public static synchronized void setSign(String id) {
        if (TextUtils.isEmpty(id)) {
            SettingsStore.putString("sign", "");
        } else {
            String strId = "YOUR_SIGN_SALT" + id;
            SettingsStore.putString("sign", HashUtils.hash(strId));
        }
    }

    public static synchronized String getId() {
        return SettingsStore.getStringWithDefault("id", "");

    }

    public static synchronized void setId(String id) {
        SettingsStore.putString("id", id);
        // The sign is re-derived on every id change, so callers never set it separately.
        setSign(id);
    }

    public static String getImei() {
        String imei = SettingsStore.getStringWithDefault("imei", "");
        // A stored value that is empty or contains the text 设备号 is treated as unusable. In that
        // case the IMEI is fetched again from DeviceIdHelper and stored.
        if (TextUtils.isEmpty(imei) || imei.contains("设备号")) {
            imei = DeviceIdHelper.getImei(MyApp.getAppContext());
            SettingsStore.putString("imei", imei);
        }
        return imei;
    }

    /**
     * Returns only the stored value, so the first call returns an empty string. On Android N and
     * later, each call made while the value is still empty starts an asynchronous request, and its
     * callback stores the OAID for later calls. Below N nothing is requested.
     */
    public static String getOaid() {
        String oaid = SettingsStore.getStringWithDefault("device_oaid", "");
        if (TextUtils.isEmpty(oaid)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requestOaid(MyApp.getAppContext());
            }
        }
        return oaid;
    }

    private static void requestOaid(Context context) {
        // On success, a non-empty id is stored. On failure, the marker "nonsupport" is stored; it
        // is non-empty, so getOaid stops requesting and returns the marker from then on.
        MiitHelper.OaidCallback idInterface = (success, oaid) -> {
            if (success) {
                if (!TextUtils.isEmpty(oaid)) {
                    SettingsStore.putString("device_oaid", oaid);
                    TrackingAgent.getInstance().setOaid(oaid);
                }
            } else {
                SettingsStore.putString("device_oaid", "nonsupport");
                TrackingAgent.getInstance().setOaid("nonsupport");
            }
        };
        MiitHelper oaidManager = new MiitHelper(idInterface);
        oaidManager.init(context);
    }

    /**
     * When isReload is false, the stored value is ignored and the channel is read from
     * ChannelManager and saved. When it is true, the stored value is used unless it is empty.
     */
    public static String getChannel(boolean isReload) {
        String channel;
        if (isReload) {
            channel = SettingsStore.getStringWithDefault("channel", "");
        } else {
            channel = null;
        }
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelManager.getBaseChannel();
            SettingsStore.putString("channel", channel);
        }
        return channel;
    }

    public static String getDeviceId() {
        return DeviceIdHelper.getDeviceId(MyApp.getAppContext());
    }

    public static String getDeviceKey() {
        return DeviceIdHelper.getDeviceKey();
    }

    public static synchronized void clearSession() {
        // Goes through setSessionId so ApiClient2 drops the session as well.
        setSessionId("");
    }

    public static synchronized String getSessionId() {
        return SettingsStore.getStringWithDefault("session_id", "");
    }

    /**
     * isLoggedIn treats any non-empty session id stored here as signed in. The same value is
     * pushed to ApiClient2 for later requests.
     */
    public static synchronized void setSessionId(String sessionId) {
        SettingsStore.putString("session_id", sessionId);
        ApiClient2.getInstance().setSessionId(sessionId);
    }

    public static void setMobile(String mobile) {
        SettingsStore.putString("mobile", mobile);
    }

    public static synchronized String getMobile() {
        return SettingsStore.getStringWithDefault("mobile", "");
    }

    /**
     * Rebuilds the user from the separate keys that saveUser writes, one getString per field.
     */
    public static synchronized UserEntity getUser() {
        UserEntity userEntity = new UserEntity();
        userEntity.setId(SettingsStore.getString("id"));
        userEntity.setMobile(SettingsStore.getString("mobile"));
        userEntity.setLogin_name(SettingsStore.getString("login_name"));
        userEntity.setMobile_status(SettingsStore.getString("mobile_status"));
        userEntity.setAbsolute_face_image_url(SettingsStore.getString("absolute_face_image_url"));
        userEntity.setNike_name(SettingsStore.getString("nike_name"));
        userEntity.setIdentity(SettingsStore.getString("identity"));
        return userEntity;
    }

    /**
     * Keeps the user of a sign-in reply (its "result"); a reply without one changes nothing.
     */
    public static void saveLoginInfo(String reply) {
        // An empty reply, or JSON without "result", gives a null user and nothing is stored.
        com.alibaba.fastjson.JSONObject json = TextUtils.isEmpty(reply) ? null : JSON.parseObject(reply);
        UserEntity user = json == null ? null : json.getObject("result", UserEntity.class);
        if (user != null) {
            // setId runs first so the sign is derived before the other profile fields are written.
            setId(user.getId());
            saveUser(user);
        }
    }

    public static synchronized void saveUser(UserEntity user) {
        Map<String, String> map = new HashMap<>(7);
        map.put("id", user.getId());
        map.put("mobile", user.getMobile());
        map.put("login_name", user.getLogin_name());
        map.put("mobile_status", user.getMobile_status());
        map.put("absolute_face_image_url", user.getAbsolute_face_image_url());
        map.put("nike_name", user.getNike_name());
        map.put("identity", String.valueOf(user.getIdentity()));
        // All seven fields are written in one putAll call.
        SettingsStore.putAll(map);
    }

    /**
     * A stored pattern wins when present. Otherwise the built-in pattern accepts 11 digits that
     * begin with one of its listed prefixes.
     */
    public static String getMobileRegex() {
        return SettingsStore.getStringWithDefault("MobileRegex", "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$");
    }

    public static boolean isLoggedIn() {
        String sessionId = getSessionId();
        return !TextUtils.isEmpty(sessionId);
    }

    /**
     * Local state is cleared only in onResponse, whatever the response body holds; onFailure does
     * nothing. Clearing keeps only the mobile number, empties the session and sign, and removes
     * WebView session cookies. It then notifies by local broadcast and EventBus before asking the
     * listener to close its activity.
     */
    public static void logout(ZXWebView.LogoutInterface listener) {
        Call<BaseEntity> call = ApiClient.getInstance().logout();
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call2, Response<BaseEntity> response3) {
                UserEntity user = new UserEntity();
                user.setMobile(AppPrefs.getMobile());
                // Saving an otherwise empty entity overwrites every stored profile field, leaving
                // only the mobile number.
                AppPrefs.saveUser(user);
                AppPrefs.setSessionId("");
                AppPrefs.setSign("");
                ApiClient2.getInstance().setSessionId("");
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // The callback form of removeSessionCookies and flush exist from Lollipop; older
                // releases use removeSessionCookie.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.removeSessionCookies(new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            onCookiesRemoved((Boolean) value);
                        }

                        public void onCookiesRemoved(Boolean value) {
                        }
                    });
                    cookieManager.flush();
                } else {
                    cookieManager.removeSessionCookie();
                }
                Intent intent = new Intent("com.selsavex.zixiu.user_login");
                intent.putExtra("exit", true);
                // LocalBroadcastManager delivers only inside this app's process.
                LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);
                EventBus.getInstance().post(new LoginEvent2().setLoggedIn(false));
                if (listener != null) {
                    listener.closeActivity();
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {

            }
        });
    }

    public static String getStoragePath() {
        return FileUtils.getCacheDirectory();
    }

    public static String getKeyHotSearch() {
        return SettingsStore.getString("keyHotSearch");
    }

    public static void setKeyHotSearch(String keyHotSearch) {
        SettingsStore.putString("keyHotSearch", keyHotSearch);
    }

    public static String getKeySearchHistory() {
        return SettingsStore.getString("keySearchHistory");
    }

    public static void setKeySearchHistory(String keySearchHistory) {
        SettingsStore.putString("keySearchHistory", keySearchHistory);
    }

    public static String getCid() {
        return SettingsStore.getString("cid");
    }

    public static void saveClientId(String cid) {
        SettingsStore.putString("cid", cid);
    }

    public static void setFlag(String key, boolean flag) {
        // Generic flag under a key the caller chooses; getFlag returns false for keys never
        // written.
        SettingsStore.putBoolean2(key, flag);
    }

    public static boolean getFlag(String key) {
        return SettingsStore.getBoolean(key, false);
    }

    /**
     * Encrypts each non-null value with the device id and stores it under its own key. Null values
     * are skipped, which leaves any earlier value in place.
     */
    public static void saveEncryptedMap(HashMap<String, String> maps) {
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            String value = entry.getValue();
            if (value != null) {
                value = AesUtils.encryptAes(value, getDeviceId());
                SettingsStore.putString(entry.getKey(), value);
            }
        }
    }

    /**
     * Falls back to "shanghai" when the decrypted text is empty, when it is the short form "sh",
     * or when decryption throws.
     */
    public static String getCityPinyin() {
        String pinyin = null;
        try {
            String encryptedPinyin = SettingsStore.getStringWithDefault("CITY_PINYIN", "");
            pinyin = AesUtils.decryptAes(encryptedPinyin, getDeviceId());
            if (TextUtils.isEmpty(pinyin) || "sh".equals(pinyin)) {
                pinyin = "shanghai";
            }
        } catch (Exception e) {
            pinyin = "shanghai";
        }
        return pinyin;
    }

    /**
     * Same fallback rule as getCityPinyin, returning 上海 for empty or failing reads.
     */
    public static String getCityName() {
        try {
            String encryptedName = SettingsStore.getStringWithDefault("CITY_NAME", "");
            String cityName = AesUtils.decryptAes(encryptedName, getDeviceId());
            if (TextUtils.isEmpty(cityName)) {
                return "上海";
            }
            return cityName;
        } catch (Exception e) {
            return "上海";
        }
    }

    public static String getDecryptedValue(String key) {
        String encryptedString = SettingsStore.getStringWithDefault(key, "");
        // Unlike the city getters, this lets any exception from decryptAes reach the caller.
        return AesUtils.decryptAes(encryptedString, getDeviceId());
    }

    public static void saveWritingQuestion(QuestionWritingEntity questionWritingEntity) {
        // The draft is serialized with JsonParser, then encrypted with the device id before
        // storing; getWritingQuestion reverses both steps.
        String json = new JsonParser().toJson(questionWritingEntity);
        String encrypt = AesUtils.encryptAes(json, getDeviceId());
        SettingsStore.putString("write_question", encrypt);
    }

    public static QuestionWritingEntity getWritingQuestion() {
        String encrypted = SettingsStore.getStringWithDefault("write_question", "");
        String decryptAes = AesUtils.decryptAes(encrypted, getDeviceId());
        return new JsonParser().fromJson(decryptAes, QuestionWritingEntity.class);
    }

    public static void clearWritingQuestion() {
        // Stores the encryption of an empty string rather than removing the key, so the key always
        // holds ciphertext.
        String encrypt = AesUtils.encryptAes("", getDeviceId());
        SettingsStore.putString("write_question", encrypt);
    }

    public static void setTimeStamp(long time) {
        SettingsStore.putLong("time_stamp", time);
    }

    public static long getTimeStamp() {
        return SettingsStore.getLong("time_stamp", 0);
    }

    public static void setShowGuide(boolean havashown) {
        SettingsStore.putBoolean2("show_guide", havashown);
    }

    public static boolean isShowGuide() {
        return SettingsStore.getBoolean("show_guide", false);
    }

    /**
     * Keeps only the last day seen and returns true whenever the day differs from it. For example,
     * calls with day1, day1, day2, day1 return true, false, true, true.
     */
    public static boolean checkSignInDaily(String day) {
        /*检测每日签到*/
        String savedDay = SettingsStore.getStringWithDefault("sign_in_daily", "");
        if (!TextUtils.isEmpty(savedDay)) {
            if (savedDay.equals(day)) {
                return false;
            } else {
                SettingsStore.putString("sign_in_daily", day);
                return true;
            }
        } else {
            SettingsStore.putString("sign_in_daily", day);
            return true;
        }
    }

    public static boolean isFirstOpenMeituList() {
        // Reads and clears the flag in one call: the stored default is true, so the first call
        // returns true and every later call returns false.
        if (SettingsStore.getBoolean("is_first_open_meitu_list", true)) {
            SettingsStore.putBoolean2("is_first_open_meitu_list", false);
            return true;
        }
        return false;
    }

    public static boolean isFirstRequestPermission(){
        // Same one-shot pattern as isFirstOpenMeituList, under its own key.
        if (SettingsStore.getBoolean("is_first_request_permission", true)) {
            SettingsStore.putBoolean2("is_first_request_permission", false);
            return true;
        }
        return false;
    }

    public static void setHasBrowse(boolean state) {
        SettingsStore.putBoolean2("has_browse",state);
    }

    public static boolean hasBrowse(){
        return SettingsStore.getBoolean("has_browse",false);
    }

    public static void setAgreePrivacyPolicy(boolean b) {
        SettingsStore.putBoolean2("agree_privacy_policy",b);
    }

    public static boolean isAgreePrivacyPolicy() {
        return SettingsStore.getBoolean("agree_privacy_policy",false);
    }
}
