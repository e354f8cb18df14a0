/*
 * Holds mutable process-wide flags and values as static fields; pushNotificationKey names the
 * preference that AppCache.isPushEnabled reads and seeds.
 */
package com.quavavo.o2o.common;

/**
 * 全局共享的静态状态
 * 
 */
public final class AppConfig {

	public static final class InitState {
		public static volatile boolean initialized = false;
	}

	
	public static boolean enabled = false;
	public static boolean logEnabled = true;
	public static boolean debugMode = true;
	public static int retryCount = 0;
	public static StringBuffer logBuffer = null;
	public static String pushNotificationKey = "push.notification";
	public static String cachedValue = "";
	
}
