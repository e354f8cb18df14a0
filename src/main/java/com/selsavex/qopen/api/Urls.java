/*
 * Relative request paths under "sys/" for the system lookup, user verification and upload
 * endpoints, kept as non-final public static strings.
 */
package com.selsavex.qopen.api;

public class Urls {

    public static String GET_SALT = "sys/salt_rsa";
    public static String GET_PROVINCE = "sys/province";
    public static String GET_CITY = "sys/city";
    public static String GET_AREAS = "sys/area";
    public static String VERIFY_USER = "sys/verifyUser";
    public static String UPLOAD_IMG = "sys/upload";

    // 获取手机号正则表达式
    public static String GET_MOBILE_REGEX = "sys/mobile/regex";

}
