/*
 * Holds app-wide local state behind a lazily created singleton: preferences in the private
 * "config" file, storage directories, device and user ids, and assorted UI and network helpers.
 * saveTempData encrypts each value with getDefaultKey before storing it, and readTempData and the
 * city readers decrypt with the same key. saveTempUnSigned and readTempUnsignedData store plain
 * text. One shared editor serves every write, and each write method finishes with a synchronous
 * commit.
 */
package com.quavavo.o2o.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.AesCipher;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.model.CallbackMethod;
import com.quavavo.o2o.util.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DataManager {
    private File mLogDir;
    private File mImageDir;

    private Context context;
    private SharedPreferences settings;
    /**
     * Obtained once and reused, so pending edits from any caller are written by whichever commit
     * comes next.
     */
    private SharedPreferences.Editor editor;

    public static DataManager instance = null;

    private static final Object syncObj = new Object();

    /**
     * Held in memory only: setSessionId and cleanSessionId change this field. The persisted
     * "sessionid" preference is separate; clearSessionId removes it and isLogin reads it.
     */
    private String sessionId = "";

    private String path = Environment.getExternalStorageDirectory()
            + File.separator + "quavavo" + File.separator;

    String regex = "\\.(jpg|gif|bmp|png|jpeg)";
    Pattern pattern = Pattern.compile(regex);
    String size = "_150x150";

    @Deprecated
    public static DataManager getInstance(Context context) {
        // The context argument is ignored, and the singleton is built from the application
        // context.
        return getInstance();
    }

    public static DataManager getInstance() {
        // Locking syncObj makes the null check and the construction atomic, so concurrent first
        // callers share one instance. Using the application context keeps the singleton from
        // holding an Activity.
        synchronized (syncObj) {
            if (instance == null)
                instance = new DataManager(CrashApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    private DataManager(Context context) {
        this.context = context;
        settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = settings.edit();
        init();
    }

    private String mobileRegex;

    public String getMobileRegex() {
        // Returns an empty string rather than null until setMobileRegex supplies a pattern, and
        // IsMobile treats empty as not set.
        return TextUtils.isEmpty(mobileRegex) ? "" : mobileRegex;
    }

    public void setMobileRegex(String mobileRegex) {
        this.mobileRegex = mobileRegex;
    }

    public static boolean IsMobile(String phone) {
        // The pattern comes from the in-memory value first, then the plain "mobile_regex"
        // preference, then the built-in default. String.matches requires the whole number to
        // match, not just a substring.
        String regex = instance.getMobileRegex();
        //本地读临时存的regex
        if (TextUtils.isEmpty(regex)) {
            regex = instance.readTempUnsignedData("mobile_regex");
            if (TextUtils.isEmpty(regex)) {
                regex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$"; //默认regex
            }
        }
        return phone.matches(regex);
    }

    private void init() {
        String logPath = path + "log";
        String imagePath = path + "image";
        // The log and image directories are opened here only when external storage is mounted and
        // the quavavo folder exists or can be created. Otherwise mLogDir stays null.
        if (existSDCard()) {
            if (isFolderExists(path)) {
                mLogDir = openDir(logPath);
                mImageDir = openDir(imagePath);

                // An empty .nomedia file tells the media scanner to skip this folder, so cached
                // images stay out of the gallery. A failure to create it is only printed.
                File nomiedia = new File(mImageDir, ".nomedia");
                if (!nomiedia.exists()) {
                    try {
                        nomiedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This runs when external storage is absent or its image folder couldn't be opened, so
        // getmImageDir returns an internal-storage folder instead of null.
        if (mImageDir == null) {
            mImageDir = new File(context.getFilesDir(), "image");
            if (!mImageDir.exists()) {
                mImageDir.mkdirs();
            }
        }
    }

    public String getDefaultKey() {
        String key = getPhoneDeviceId();
        if (key != null && !key.equals("null") && !key.equals("")) {
            key = "AES_KEY_16_BYTES";
        }
        return key;
    }


    public synchronized void clearSessionId() {
        editor.remove("sessionid");
        editor.commit();
    }

    /**
     * A null value is never stored, but its key still goes through the session and city checks
     * below.
     */
    public void saveTempData(HashMap<String, String> data) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String value = entry.getValue();
            if (value != null) {
                String sign = AesCipher.encrypt(value, getDefaultKey());
                editor.putString(entry.getKey(), sign);
            }
            if ("sessionid".equals(entry.getKey())) {
                if (TextUtils.isEmpty(value)) {
                    QOPENService.setSessionId(null);
                } else
                    QOPENService.setSessionId(value);
                QOPENService.setSessionId(value);
            }
            if ("TAG".equals(entry.getKey())) {
                // readCityTag reads committed preferences, and the new tag is only in the editor
                // so far, so this compares against the previous tag. The broadcast takes CITYNAME
                // and CITYCODE from the same map, and each is null when absent.
                if (!readCityTag().equals(entry.getValue())) {
                    Intent intent = new Intent("com.quavavo.o2o.pro.action.city_change");
                    intent.putExtra("NEW_CITY_TAG", entry.getValue());
                    intent.putExtra("NEW_CITY_NAME", data.get("CITYNAME"));
                    intent.putExtra("NEW_CITY_CODE", data.get("CITYCODE"));
                    LocalBroadcastManager.getInstance(CrashApplication.getInstance()).sendBroadcast(intent);
                }
            }
        }
        editor.commit();
    }

    public void saveTempUnSigned(String item, String value) {
        editor.putString(item, value);
        editor.commit();
    }

    public String readTempUnsignedData(String item) {
        return settings.getString(item, "");
    }

    public String readTempData(String item) {
        return AesCipher.decrypt(settings.getString(item, ""), getDefaultKey());
    }

    public String readCityName() {
        String CityName = AesCipher.decrypt(settings.getString("CITYNAME", ""), getDefaultKey());
        if (TextUtils.isEmpty(CityName))
            CityName = "全国";
        return CityName;
    }


    /**
     * On an empty result or any exception during decryption this falls back to "other", so callers
     * always get a non-empty tag.
     */
    public String readCityTag() {
        String tag = "other";
        try {
            tag = AesCipher.decrypt(settings.getString("TAG", ""), getDefaultKey());
            if (TextUtils.isEmpty(tag))
                tag = "other";
        } catch (Exception e) {
            tag = "other";
        }
        return tag;
    }

    public String readCityCode() {
        // Uses the same fallback as readCityTag, with "10001" as the default code.
        String cityCode = "10001";
        try {
            cityCode = AesCipher.decrypt(settings.getString("CITYCODE", ""), getDefaultKey());
            if (TextUtils.isEmpty(cityCode))
                cityCode = "10001";
        } catch (Exception e) {
            cityCode = "10001";
        }
        return cityCode;
    }

    public boolean canPushMessage() {
        // On the first call, with nothing stored, this saves "1", so notifications start enabled.
        // After that only a stored "1" returns true, and any other value returns false.
        String state = readTempData(Constants.PUSH_NOTIFICATION);
        if (TextUtils.isEmpty(state)) {
            HashMap<String, String> map = new HashMap<>();
            map.put(Constants.PUSH_NOTIFICATION, "1");
            saveTempData(map);
            state = "1";
        }
        return "1".equals(state);
    }


    /***** begin util  *****/
    public String getPhoneDeviceId() {
        // Prefers the platform device id from AppUtil. When that is empty, an id of "QJ_" plus a
        // random UUID is generated once, saved as plain text and reused, so it stays stable across
        // launches.
        String deviceId = AppUtil.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readTempUnsignedData("phoneDeviceId");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "QJ_" + UUID.randomUUID().toString();
                saveTempUnSigned("phoneDeviceId", deviceId);
            }
        }
        return deviceId;
    }


    public int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * These deprecated overloads ignore the title and isLong and pass only the message on to
     * Toaster.
     */
    @Deprecated
    public void showToast(String text, String msg, boolean isLong) {
        Toaster.show(msg);
    }

    @Deprecated
    public void showToast(int code, boolean isLong) {
        Toaster.showResource(code);
    }

    @Deprecated
    public void showToast(String msg, boolean isLong) {
        Toaster.show(msg);
    }



    private boolean isFolderExists(String strFolder) {
        File file = new File(strFolder);
        // Returns true when the folder already exists or mkdirs creates it, and false only when
        // creation fails.
        if (!file.exists()) {
            if (file.mkdirs()) {
                return true;
            } else
                return false;
        }
        return true;
    }

    public boolean existSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null instead of throwing when the directory can't be created; init checks for this
     * on the image folder.
     */
    private File openDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    public File getmLogDir() {
        return mLogDir;
    }

    public File getmImageDir() {
        return mImageDir;
    }

    public boolean isLogin() {
        String sessionid = readTempData("sessionid");
        return !TextUtils.isEmpty(sessionid);
    }


    public void saveLocalBitmap(Bitmap bitmap, File file) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. Errors are printed and swallowed, and the
            // stream is closed in finally whether or not the write succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Deprecated
    public void getEncodeCallBack(final Context context, DataManager dataManager,
                                  String url, JSONObject paramMap, final CallbackMethod method,
                                  Boolean IsProgress) {
        try {
            // When offline, the caller gets an error toast instead of a request. The service call
            // receives an Activity only when context is one, and IsProgress is passed through
            // unchanged.
            boolean isOnline = NetworkUtil.isNetworkConnected(context);
            if (isOnline) {
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                QPIManager.callEncryptedService(activity, url, paramMap.toString(), new ApiResultListener<String>() {
                    @Override
                    public void onResult(QOpenResult<String> result) {
                        // Only a successful result reaches method, carrying the raw JSON object. A
                        // failure shows a toast with the response code, and an exception while
                        // calling shows a generic failure toast.
                        if (result.success()) {
                            if (method != null) {
                                method.method(result.rawJsonObject);
                            }
                        } else {
                            Toaster.show("数据获取失败", result.responseCode);
                        }
                    }
                }, null, IsProgress);
            } else {
                Toaster.show(context.getString(R.string.NoSignalException), -102);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DM", "" + e.getMessage(), e);
            Toaster.show("数据获取失败", -10000);
        }
    }

    public void cleanSessionId() {
        this.sessionId = "";
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTextViewStyle(TextView tv1, String str, int color, int startPos, int endPos, int style) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // A color of 0 skips the foreground span, so only the style is applied. startPos and
        // endPos must lie within str or setSpan throws IndexOutOfBoundsException.
        // SPAN_EXCLUSIVE_INCLUSIVE extends the span over text inserted right at endPos.
        if (color != 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            ssb.setSpan(colorSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        StyleSpan span = new StyleSpan(style);
        ssb.setSpan(span, startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv1.setText(ssb);
    }

    public String getUserId() {
        return readTempData("id");
    }

    public void checkNetOrDialog(Activity context) {

        // The counter rises once when the dialog shows and once more when its button is pressed,
        // so only an even value allows a new dialog. From 0: the dialog shows (1), the button
        // makes it 2, then 3 and 4, then 5 and 6, and the check below 6 stops further dialogs. If
        // the dialog is closed without the button, the counter stays odd and this method shows no
        // more dialogs.
        if (MainActivity.IsStart && MainActivity.isNotNet && MainActivity.notNetdialogNum < 6 && MainActivity.notNetdialogNum % 2 == 0) {
            ++MainActivity.notNetdialogNum;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle("温馨提示：");
            builder.setMessage("暂未检测到网络连接，请检查WIFI网络或开启移动数据。");
            builder.setPositiveButton("我知道了",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.notNetdialogNum++;
                            dialog.dismiss();
                        }
                    }
            );
            AlertDialog noNetworkDialog = builder.create();
            noNetworkDialog.show();
        }
    }

    public static String getDeviceId() {
        return getInstance().getPhoneDeviceId();
    }

    public static String getCurrentUid() {
        return getInstance().getUserId();
    }

    public static String getpushClientId() {
        // Uses the id cached as plain text under "pushClientId". Otherwise it asks the push SDK's
        // PushManager on each call, without saving the answer.
        String pushClientId = getInstance().readTempUnsignedData("pushClientId");
        if (TextUtils.isEmpty(pushClientId))
            pushClientId = PushManager.getInstance().getClientid(getInstance().context);
        return pushClientId;
    }

}
