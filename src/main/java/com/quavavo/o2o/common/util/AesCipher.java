package com.quavavo.o2o.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values kept in preferences: the key's bytes padded or cut to 16, Base64 text.
 * Without a key a value is kept as it is.
 */
public final class AesCipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private AesCipher() {
    }

    public static String encrypt(String value, String key) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) return value;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns null when the text was not written by encrypt with this key. */
    public static String decrypt(String value, String key) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) return value;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) {
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF8), 16), "AES");
    }
}
