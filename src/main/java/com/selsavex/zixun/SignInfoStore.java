package com.selsavex.zixun;

import android.content.Context;
import android.text.TextUtils;

import com.selsavex.common.qopenengine.QPIEngine;
import com.selsavex.common.qopenengine.SignInfo;

/**
 * Keeps the signed API engine's sign key (in memory, for its validity) and the session and device
 * id its calls carry; the session starts as the stored login's (SettingsStore's "session_id").
 */
public class SignInfoStore implements QPIEngine.KeyManager, QPIEngine.AuthManager {

    private final String clientId;
    private final String deviceId;
    private final String clientSecret;
    private SignInfo signInfo;
    private String sessionId;

    public SignInfoStore(Context context, String clientId, String deviceId, String clientSecret) {
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.clientSecret = clientSecret;
        this.sessionId = SettingsStore.getString("session_id");
    }

    @Override
    public synchronized SignInfo getSignInfo() {
        return signInfo;
    }

    @Override
    public synchronized void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    @Override
    public synchronized QPIEngine.AuthInfo getAuthInfo() {
        QPIEngine.AuthInfo info = new QPIEngine.AuthInfo();
        info.sessionId = TextUtils.isEmpty(sessionId) ? null : sessionId;
        info.deviceId = deviceId;
        return info;
    }

    @Override
    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
