/*
 * Mutable static configuration; setWeChatAppId writes appId and appSecret, and loginWeChat reads
 * appId.
 */
package com.selsavex.zixun;

public class AuthConfig {

    /**
     * 微信配置
     */
    public static String appId = "";
    public static String appSecret = "";

    public static String sdkKey = "";
    public static String sdkSecret = "";
}
