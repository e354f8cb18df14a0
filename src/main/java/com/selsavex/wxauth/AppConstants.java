/*
 * Mutable static login settings shared by the auth classes; empty until assigned.
 */
package com.selsavex.wxauth;

/**
 * 微信授权登录用到的一些常量
 *
 */
public final class AppConstants {

	public static String appId = "";
	public static String appSecret = "";
	public static String scope = "";
	public static String packageName = "";

}
