/*
 * Hashes text with MD5 and returns the digest as a lower-case hex string.
 */
package com.quavavo.o2o.common.util;

import java.security.MessageDigest;

public final class Md5Util {

    private Md5Util() {
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes; "" for null. */
    public static String md5(String text) {
        if (text == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff turns each byte into 0..255, so every byte gives exactly two hex
            // digits; byte -1 becomes 255 and prints as ff.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
