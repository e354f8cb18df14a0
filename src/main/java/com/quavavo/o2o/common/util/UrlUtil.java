/*
 * Builds a URL by adding query parameters to a base URL through Android's Uri builder.
 */
package com.quavavo.o2o.common.util;

import android.net.Uri;

import java.util.Map;

public final class UrlUtil {

    private UrlUtil() {
    }

    /** Appends each parameter to the url's query, encoded. */
    public static String buildUrl(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value still adds its key, with an empty value ("key="). Parameters are
                // added in the map's iteration order.
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return builder.build().toString();
    }
}
