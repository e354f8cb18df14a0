package com.quavavo.o2o.common;

import android.text.TextUtils;

/**
 * Addresses of the shop's H5 pages, and the filling of the "@city" placeholder in page addresses
 * with the current city's tag.
 */
public final class UrlProvider {

    private static final String H5_HOST = "http://h5.m.shop.example";

    private UrlProvider() {
    }

    public static String getUrlForCart() {
        return H5_HOST + "/cart/";
    }

    public static String getUrlForLicense() {
        return H5_HOST + "/temp/license";
    }

    public static String getUrlForMCL() {
        return translateUrl(H5_HOST + "/mcl/@city");
    }

    public static String getUrlForYSBJ() {
        return "http://h5.m.example/zx/page/ysbj";
    }

    public static String translateUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("@city")) return url;
        return url.replace("@city", DataManager.getInstance().readCityTag());
    }
}
