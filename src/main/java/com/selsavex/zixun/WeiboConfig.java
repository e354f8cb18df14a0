package com.selsavex.zixun;

/**
 * The Weibo app's key, secret, callback page and scope. SocialAuthHelper.setWeiboConfig replaces
 * the lower-case values, which WeiboAuth reads; WeiboShare reads the constants.
 */
public class WeiboConfig {

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "all";

    public static String appKey = APP_KEY;
    public static String appSecret = "";
    public static String redirectUrl = REDIRECT_URL;
    public static String scope = SCOPE;
}
