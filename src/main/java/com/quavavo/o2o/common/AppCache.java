/*
 * Keeps app-wide settings in a private preferences file named config, storing most values
 * AES-encrypted under the key DataManager supplies. It also creates the log and image folders on
 * first access. One instance is created lazily through getInstance with the application context,
 * and the static helpers read the public instance field directly. Writing a session id through
 * saveParams also updates SignManager and the engine session, while a changed city tag is
 * announced by local broadcast. Helpers for device id, network requests with toast error
 * reporting, bitmap saving, bold text and a network dialog share the instance's context and
 * preferences.
 */
package com.quavavo.o2o.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.MainActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.AesCipher;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.model.CallbackMethod;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.net.ResponseListener;
import com.quavavo.o2o.upload.UploadHelper;
import com.quavavo.o2o.util2.DeviceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class AppCache {

	/**
	 * Filled by getInstance; isValidPhone reads it directly, so getInstance must have run before
	 * that call.
	 */
	public static AppCache instance;
	private final static Object lock = new Object();

	private String userKey;
	private SharedPreferences prefs;
	/**
	 * A single editor reused by all writes; every write path ends in commit, which saves whatever
	 * has been staged on it so far.
	 */
	private SharedPreferences.Editor prefsEditor;
	private Context context;
	private File logDir;
	private File imageDir;
	/** 根目录 */
	private String rootDir = Environment.getExternalStorageDirectory() + File.separator + "sample" + File.separator;

	/**
	 * Held in memory only; it is never written to preferences.
	 */
	private String sessionTag = "";

	/** 图片文件扩展名 */
	String imageSuffixRegex = "\\.(jpg|gif|bmp|png|jpeg)";
	Pattern imagePattern = Pattern.compile(imageSuffixRegex);
	/** 缩略图后缀 */
	String thumbnailSuffix = "_150x150";

	private AppCache(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		String innerRootDir = rootDir;
		String innerLogDir = innerRootDir + "log";
		String innerImageDir = innerRootDir + "image";
		// With external storage mounted, the log and image folders go under rootDir; otherwise
		// only an image folder is made in internal app storage and logDir stays null.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(innerRootDir);
			boolean mkSuccess = true;
			if (!file.exists()) {
				mkSuccess = file.mkdirs();
			}
			// If the root folder cannot be created, neither logDir nor imageDir is set and both
			// getters return null.
			if (mkSuccess) {
				// 日志目录
				logDir = ensureDir(innerLogDir);
				imageDir = ensureDir(innerImageDir);
				// 不让Android图库扫描和显示缩略图
				File nomedia = new File(imageDir, ".nomedia");
				if (!nomedia.exists()) {
					try {
						nomedia.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			imageDir = new File(this.context.getFilesDir(), "image");
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
		}

	}

	/**
	 * Picks the pattern in this order: the in-memory user key if non-empty, then the plain stored
	 * value under mobile_regex, then a built-in pattern; matches() requires the whole number to
	 * fit it.
	 */
	public static boolean isValidPhone(String phone) {
		String regex = instance.getUserKey();
		if (TextUtils.isEmpty(regex)) {
			regex = instance.getValue("mobile_regex");
			if (TextUtils.isEmpty(regex)) {
				regex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$";
			}
		}
		return phone.matches(regex);
	}

	@Deprecated
	public static AppCache getInstanceLegacy() {
		return getInstance();
	}

	public static AppCache getInstance() {
		// The class-wide lock stops two threads from both creating an instance, and the
		// application context means no activity is held.
		synchronized (lock) {
			if (instance == null) {
				instance = new AppCache(CrashApplication.getInstance().getApplicationContext());
			}
		}
		return instance;
	}

	// The same preferences as DataManager, so the same key: values one writes the other reads.
	private String getCipherKey() {
		return DataManager.getInstance().getDefaultKey();
	}

	public synchronized void clearSession() {
		prefsEditor.remove("sessionid");
		prefsEditor.commit();
	}

	/**
	 * Null values are not written but still take part in the session and city checks; entries are
	 * only staged in the loop and committed once at the end.
	 */
	public void saveParams(HashMap<String, String> params) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String value = entry.getValue();
			if (value != null) {
				prefsEditor.putString(entry.getKey(), AesCipher.encrypt(value, getCipherKey()));
			}
			// An empty session id logs out through SignManager, otherwise the id is saved there
			// too; the engine session is set in both cases.
			if ("sessionid".equals(entry.getKey())) {
				if (TextUtils.isEmpty(value)) {
					SignManager.logout();
				} else {
					SignManager.saveSession(value);
				}
				QPIManager.getEngine().setSessionId(value);
			}
			// 如果城市有变化，发送广播给相关组件
			if ("TAG".equals(entry.getKey()) && !getCityTag().equals(entry.getValue())) {
				Intent intent = new Intent("com.quavavo.o2o.pro.action.city_change");
				intent.putExtra("NEW_CITY_TAG", entry.getValue());
				intent.putExtra("NEW_CITY_NAME", params.get("CITYNAME"));
				intent.putExtra("NEW_CITY_CODE", params.get("CITYCODE"));
				LocalBroadcastManager.getInstance(CrashApplication.getInstance()).sendBroadcast(intent);
			}
		}
		prefsEditor.commit();
	}

	public void saveValue(String key, String value) {
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	/**
	 * Reads a plain, unencrypted value; a missing key gives an empty string, and encrypted entries
	 * need getSecureValue.
	 */
	public String getValue(String key) {
		return prefs.getString(key, "");
	}

	public String getSecureValue(String key) {
		return AesCipher.decrypt(prefs.getString(key, ""), getCipherKey());
	}

	public String getCityName() {
		String cityName = AesCipher.decrypt(prefs.getString("CITYNAME", ""), getCipherKey());
		// An empty decrypted name falls back to a fixed label.
		return TextUtils.isEmpty(cityName) ? "全国" : cityName;
	}

	public String getCityTag() {
		String cityTag;
		// A decryption failure and an empty value both yield other, which is also the value
		// saveParams compares new tags against.
		try {
			cityTag = AesCipher.decrypt(prefs.getString("TAG", ""), getCipherKey());
			if (TextUtils.isEmpty(cityTag)) {
				cityTag = "other";
			}
		} catch (Exception e) {
			cityTag = "other";
		}
		return cityTag;
	}

	public String getCityCode() {
		String cityCode;
		try {
			// As with the tag, a decryption failure or empty value gives a fixed default code.
			cityCode = AesCipher.decrypt(prefs.getString("CITYCODE", ""), getCipherKey());
			if (TextUtils.isEmpty(cityCode)) {
				cityCode = "10001";
			}
		} catch (Exception e) {
			cityCode = "10001";
		}
		return cityCode;
	}

	/** 是否启用推送 */
	public boolean isPushEnabled() {
		// On first run nothing is stored, so 1 is saved encrypted and push counts as on; any
		// stored value other than 1 means off.
		String value = getSecureValue(AppConfig.pushNotificationKey);
		// 首次安装默认1
		if (TextUtils.isEmpty(value)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(AppConfig.pushNotificationKey, "1");
			saveParams(params);
			value = "1";
		}
		return "1".equals(value);
	}

	// ================= ↓↓↓ 工具方法 ↓↓↓ =====================
	// ================= ↓↓↓ 工具方法 ↓↓↓ =====================
	// ================= ↓↓↓ 工具方法 ↓↓↓ =====================

	/**
	 * 获取设备ID
	 */
	public String obtainDeviceId() {
		// When no hardware id is available, a generated id is saved in plain text under
		// phoneDeviceId, so later calls return the same QJ_-prefixed value.
		String phoneDeviceId = DeviceInfo.getDeviceId(context);
		if (TextUtils.isEmpty(phoneDeviceId)) {
			phoneDeviceId = getValue("phoneDeviceId");
			if (TextUtils.isEmpty(phoneDeviceId)) {
				phoneDeviceId = "QJ_" + UUID.randomUUID().toString();
				saveValue("phoneDeviceId", phoneDeviceId);
			}
		}
		return phoneDeviceId;
	}

	/**
	 * 提示（提示框统一为Toaster）
	 */
	@Deprecated
	public static void showMessage(String message) {
		Toaster.show(message);
	}

	/**
	 * 提示（提示框统一为Toaster）
	 */
	@Deprecated
	public static void showMessageId(int resId) {
		Toaster.showResource(resId);
	}

	/**
	 * 提示（提示框统一为Toaster）
	 */
	@Deprecated
	public static void showMessageLegacy(String message) {
		Toaster.show(message);
	}

	private static File ensureDir(String path) {
		File target = new File(path);
		// Returns null when the folder neither exists nor can be made, and the constructor stores
		// that null.
		return target.exists() || target.mkdirs() ? target : null;
	}

	public File getLogDir() {
		return logDir;
	}

	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(getSecureValue("sessionid"));
	}

	public File getImageDir() {
		return imageDir;
	}

	public static void saveBitmap(Bitmap bitmap, File f) {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			// Always encodes JPEG at full quality, whatever the file's extension; failures are
			// only printed, and the stream is closed in finally.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public void requestData(final Context context, String url, JSONObject params, final CallbackMethod callback, Boolean isUse3DES) {
		try {
			// Without a connection no request is sent and a no-signal toast is shown instead; the
			// callback runs only on a JSON result, never on error.
			if (NetworkUtil.isNetworkConnected(context)) {
				UploadHelper.callEncryptedService(context, url, params.toString(), new ResponseListener() {
					@Override
					public void onJsonResult(JSONObject jsonObject) {
						super.onJsonResult(jsonObject);
						if (callback != null) {
							callback.method(jsonObject);
						}
					}

					@Override
					public void onError(ErrorCode errorCode) {
						super.onError(errorCode);
						if (errorCode != null) {
							Toaster.show("数据获取失败", errorCode.getErrorCode());
						} else {
							Toaster.show("数据获取失败", -102);
						}
					}
				}, isUse3DES.booleanValue());
			} else {
				Toaster.show(context.getString(R.string.NoSignalException), -102);
			}
		} catch (Exception e) {
			// Any exception while preparing the call, including a null isUse3DES failing to unbox,
			// ends here with a generic failure toast.
			e.printStackTrace();
			Logger.errorWithCause("DM", "" + e.getMessage(), e);
			Toaster.show("数据获取失败", -10000);
		}
	}

	public void resetSessionTag() {
		sessionTag = "";
	}

	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}
	

	// ================= ↓↓↓ 对文字的前length个字符进行加粗处理  ↓↓↓ =====================
	public static void setBoldPrefix(TextView targetTextView, String htmlSource, int length) {
		SpannableStringBuilder style=new SpannableStringBuilder(htmlSource);
		// Bolds characters 0 to length-1, and a length above the text length makes setSpan throw.
		// Example: Price: 9 with length 6 bolds Price:. EXCLUSIVE_INCLUSIVE keeps text inserted at
		// the span's end bold.
		style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0,length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //加粗
		targetTextView.setText(style);
		
	}

	public String getUserId() {
		return getSecureValue("id");
	}
	
	public String getUserKey() {
		// Never returns null; an unset key reads as empty, which makes isValidPhone skip it.
		return TextUtils.isEmpty(userKey) ? "" : userKey;
	}
	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
	public void showNetworkDialog(Activity act) {
		/*
		 * 网络提示框
		 */
		if (MainActivity.IsStart && MainActivity.isNotNet && MainActivity.notNetdialogNum < 6 && MainActivity.notNetdialogNum % 2 == 0) {
			MainActivity.notNetdialogNum++;
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setTitle("温馨提示：");
			builder.setMessage("暂未检测到网络连接，请检查WIFI网络或开启移动数据。");
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					MainActivity.notNetdialogNum++;
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	}
