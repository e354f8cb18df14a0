package com.quavavo.o2o.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    /** Null-safe; two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
