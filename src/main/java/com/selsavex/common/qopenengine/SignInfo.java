package com.selsavex.common.qopenengine;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The sign key that {@code sys/salt_rsa} hands out: its id, the secret salt and when it expires.
 * toString() and parse(String) store it as JSON.
 */
public class SignInfo {

    public String keyId;
    /** Base64 of the secret salt bytes. */
    public String salt;
    /** Expiry, in milliseconds since the epoch. */
    public long expireTime;

    public SignInfo() {
    }

    public SignInfo(SignInfo other) {
        if (other != null) {
            keyId = other.keyId;
            salt = other.salt;
            expireTime = other.expireTime;
        }
    }

    public static SignInfo parse(String json) {
        SignInfo info = new SignInfo();
        read(info, json);
        return info;
    }

    protected static void read(SignInfo info, String json) {
        try {
            JSONObject o = new JSONObject(TextUtils.isEmpty(json) ? "{}" : json);
            info.keyId = o.optString("key_id", null);
            info.salt = o.optString("salt", null);
            info.expireTime = o.optLong("expire_time");
        } catch (JSONException ignore) {
        }
    }

    /**
     * Expired, or holding no key at all.
     */
    public boolean isExpire() {
        return TextUtils.isEmpty(keyId) || TextUtils.isEmpty(salt) || System.currentTimeMillis() >= expireTime;
    }

    public Date getExpireDate() {
        return new Date(expireTime);
    }

    byte[] saltBytes() {
        return Base64.decode(salt, Base64.NO_WRAP);
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("key_id", keyId);
            o.put("salt", salt);
            o.put("expire_time", expireTime);
        } catch (JSONException ignore) {
        }
        return o.toString();
    }
}
