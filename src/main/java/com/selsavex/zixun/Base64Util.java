/*
 * Wraps Android Base64 with DEFAULT flags, so encoded text is broken into lines of 76 characters.
 */
package com.selsavex.zixun;

import android.util.Base64;

public class Base64Util {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static byte[] decode(String strEncode) {
        return Base64.decode(strEncode, Base64.DEFAULT);
    }
}
