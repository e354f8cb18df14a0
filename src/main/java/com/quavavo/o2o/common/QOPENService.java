package com.quavavo.o2o.common;

import android.content.Context;

import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QPIEngine;
import com.selsavex.common.qopenengine.SignInfo;

/**
 * The app's QOpen API service: one engine, whose sign key and session SignManager keeps.
 */
public final class QOPENService {

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    public static QPIEngine qpiEngine;
    public static KeyManager qpiKeyManager;

    private QOPENService() {
    }

    public static synchronized void init(Context context) {
        if (qpiEngine == null) {
            SignManager.init(context.getApplicationContext());
            qpiKeyManager = new KeyManager();
            qpiEngine = new QPIEngine(context.getApplicationContext(), APP_KEY, APP_SECRET, qpiKeyManager, qpiKeyManager);
            QPIManager.init();
        }
    }

    public static <T> void callSignService(String url, String content, Class<T> tClass,
                                           ApiResultListener<T> listener, boolean isArray) {
        qpiEngine.callSignService(url, content, listener, tClass, isArray);
    }

    public static <T> void callEncryptedService(String url, String content, Class<T> tClass,
                                                ApiResultListener<T> listener, boolean isArray) {
        qpiEngine.callEncryptedService(url, content, listener, tClass, isArray);
    }

    public static void getSignInfo(ApiResultListener<SignInfo> listener) {
        qpiEngine.getSignInfo(listener);
    }

    /**
     * No sign key yet, or it expired.
     */
    public static boolean needGetKey() {
        return SignManager.isSignExpired();
    }

    public static void saveKey(SignInfo signInfo) {
        qpiKeyManager.setSignInfo(signInfo);
    }

    /** Sets the session and keeps the time it was set (ms), which the start's 30-day expiry reads. */
    public static void setSessionId(String sessionId) {
        qpiEngine.setSessionId(sessionId);
        Settings.saveLong("SESSION_ID_LF", System.currentTimeMillis());
    }

    /**
     * Drops the sign key when the code says it is wrong or expired.
     *
     * @return whether the code leaves the key in use
     */
    public static boolean validateKey(int responseCode) {
        return SignManager.handleSignCode(responseCode);
    }

    /**
     * Signs the user out when the code says the session is invalid or expired.
     *
     * @return whether the session is still good
     */
    public static boolean validateSession(int responseCode) {
        return SignManager.handleSessionCode(responseCode);
    }

    /**
     * The engine's view of SignManager.
     */
    public static final class KeyManager implements QPIEngine.KeyManager, QPIEngine.AuthManager {

        @Override
        public SignInfo getSignInfo() {
            return SignManager.getSignInfo();
        }

        @Override
        public void setSignInfo(SignInfo signInfo) {
            SignManager.saveSignInfo(new com.selsavex.qopen.api.SignInfo(signInfo));
        }

        @Override
        public QPIEngine.AuthInfo getAuthInfo() {
            QPIEngine.AuthInfo info = new QPIEngine.AuthInfo();
            info.sessionId = SignManager.getSession();
            return info;
        }

        @Override
        public void setSessionId(String sessionId) {
            SignManager.saveSession(sessionId == null ? "" : sessionId);
        }
    }
}
