/*
 * Holds process-wide, mutable share credentials. ShareHandler's init methods assign them, and
 * WeiboShare reads the Weibo ones when it is constructed, so initialization must come first. The
 * scope lists the permissions requested during Weibo authorization.
 */
package com.selsavex.share.core;

public class ShareConst {

    public static String WX_APP_ID = "";
    public static String WX_APP_SECRET = "";

    public static String TENCENT_APP_ID = "";
    public static String TENCENT_APP_KEY = "";

    public static String WEIBO_APP_KEY       = "";
    public static String WEIBO_APP_SECRET   = "";
    public static String WEIBO_REDIRECT_URL   = "";
    /**
     * 微博授权时申请的权限
     */
    public static String WEIBO_SCOPE  = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}
