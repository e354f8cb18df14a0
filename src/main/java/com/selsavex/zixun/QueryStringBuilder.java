package com.selsavex.zixun;

import android.net.Uri;

import java.util.Map;

/**
 * Joins parameters into a URL query string, "k1=v1&k2=v2", each key and value URL-encoded.
 */
public final class QueryStringBuilder {

    private QueryStringBuilder() {
    }

    public static String build(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
