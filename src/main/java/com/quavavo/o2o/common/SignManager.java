/*
 * Holds the request signature and session token for the process, caching each in memory and
 * persisting it encrypted through Settings2. init must run before any accessor, because
 * checkInitialized throws when no instance exists. The getters reload a value from storage when
 * the cached one is missing. The two handle methods clear the signature or log out for the server
 * error codes they list.
 */
package com.quavavo.o2o.common;

import android.content.Context;
import android.text.TextUtils;

import com.selsavex.qopen.api.SignInfo;

/**
 * 密钥管理器，管理签名，Session等内容
 * 
 * 
 */
public final class SignManager {

	private static SignManager instance;
	private SignInfo signInfo;
	private String sessionToken;

	private final Context context;

	/**
	 * 初始化
	 */
	private SignManager(Context context) {
		this.context = context;
	}

	/**
	 * 初始化
	 */
	public synchronized static void init(Context context) {
		if (instance == null) {
			instance = new SignManager(context);
		}
	}

	/**
	 * 只有在初始化后才能使用，如果未初始化，抛出RunTimeException
	 */
	private static void checkInitialized() {
		if (instance == null) {
			throw new RuntimeException("QPIKeyManager Must Init Before Use.");
		}
	}

	/**
	 * 保存签名
	 */
	public synchronized static void saveSignInfo(SignInfo si) {
		checkInitialized();
		instance.signInfo = si;
		Settings2.putEncrypted("sign_info", si.toString());
	}

	/**
	 * 获取签名
	 */
	public synchronized static SignInfo getSignInfo() {
		checkInitialized();
		if (instance.signInfo == null) {
			// With nothing stored, SignInfo is parsed from an empty JSON object.
			instance.signInfo = SignInfo.parse(Settings2.getEncryptedOrDefault("sign_info", "{}"));
		}
		return instance.signInfo;
	}

	/**
	 * 清除签名
	 */
	private synchronized static void clearSignInfo() {
		checkInitialized();
		instance.signInfo = null;
		Settings2.remove("sign_info");
	}

	/**
	 * 保存Session
	 */
	public synchronized static void saveSession(String session) {
		checkInitialized();
		instance.sessionToken = session;
		Settings2.putEncrypted("session", session);
	}

	/**
	 * 获取Session
	 */
	public synchronized static String getSession() {
		checkInitialized();
		// An empty cached token triggers a storage read on each call; after logout that read finds
		// no session entry and returns an empty string.
		if (TextUtils.isEmpty(instance.sessionToken)) {
			instance.sessionToken = Settings2.getEncryptedOrDefault(
					"session", "");
		}
		return instance.sessionToken;
	}

	/**
	 * 签名是否过期
	 */
	public static boolean isSignExpired() {
		SignInfo si = getSignInfo();
		return si == null || si.isExpire();
	}

	/**
	 * 注销
	 */
	public static void logout() {
		checkInitialized();
		instance.sessionToken = null;
		Settings2.remove("session");
		// Also removes the sessionid entry that AppCache keeps in its own preferences.
		AppCache.getInstanceLegacy().clearSession();
	}

	/**
	 * 签名校验码，当签名过期或异常时，清空签名
	 * 
	 * @return 是否可以处理
	 */
	public static boolean handleSignCode(int errorCode) {
		// Listed codes clear the signature and return false; every other code returns true and
		// changes nothing.
		switch (errorCode) {
		case 206:
		case 207:
		case 103:
		case 104:
		case 204:
		case 203:
		case 107:
		case 301:
		case 209:// 签名过期或异常，清空数据
			clearSignInfo();
			break;
		default:
			return true;
		}
		return false;
	}

	/**
	 * Session校验码，当无效时，清空Session
	 * 
	 * @return 是否可以处理
	 */
	public static boolean handleSessionCode(int errorCode) {
		// These two codes log out and return false; all other codes return true.
		switch (errorCode) {
		case 202:
		case 302:
			logout();
			break;
		default:
			return true;
		}
		return false;
	}
}
