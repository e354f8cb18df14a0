/*
 * Reads channel names from the installed APK by scanning its zip entries for marker files under
 * META-INF whose names carry the channel. Each method opens the APK at the app's sourceDir, takes
 * the first entry its pattern matches in entry order, then strips the fixed prefix and the .MF
 * suffix. The two methods share only the compiled patterns, reopen the file each call, and can run
 * in any order. Both return an empty string when the APK can't be read, nothing matches, or the
 * name part is empty.
 */
package com.selsavex.android.channel;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取渠道信息
 */
public final class ChannelReader {


	/* 通过正则表达式来匹配渠道文件名称 jiachannel_*.MF 和codechannel_*.MF */

	private static final Pattern jiaChannelPattern = Pattern.compile("META-INF/jiachannel_[\\w]*.MF");

	private static final Pattern codeChannelPattern = Pattern.compile("META-INF/codechannel_[\\w]*.MF");

	public static final String getJiaChannel(Context context) {
		String channel = "";
		String path = context.getApplicationInfo().sourceDir;
		ZipFile apkZip = null;
		try {
			// Opening the APK can throw IOException; the catch returns an empty string, while
			// finally still closes the file if it was opened.
			apkZip = new ZipFile(path);
			Enumeration<?> entries = apkZip.entries();
			while (entries.hasMoreElements()) {
				String entryName = ((ZipEntry) entries.nextElement()).getName();
				Matcher jiaMatcher = jiaChannelPattern.matcher(entryName);
				if (jiaMatcher.matches()) {
					channel = jiaMatcher.group();
					Log.v("channel", "\"META-INF/jiachannel_[\\\\w]*.MF\" matched ->" + channel);
					break;
				}
				// Every entry checked before the match is logged, so a large APK produces one log
				// line per entry.
				Log.v("channel", "JiaChannel,entryName:" + entryName);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (apkZip != null) {
				try {
					apkZip.close();
				} catch (IOException e) {
					e.printStackTrace(); 
				} 
			}
		}
		/**
		 * 这里就体现到了channel_后面的东西
		 */
		// 去掉前缀 "META-INF/jiachannel_"(20个字符) 和后缀 ".MF"
		if (channel.length() > 23) {
			// Example: META-INF/jiachannel_abc.MF has length 26, so substring(20, 23) yields abc;
			// a length of 23 or less means no match or an empty name.
			channel = channel.substring(20, channel.length() - 3);
			Log.v("channel", channel);
		} else {
			Log.e("channel", "the channel file's name must be like \"jiachannel_${name}.MF\"");
			channel = "";
		}
		return channel;
	}

	public static final String getCodeChannel(Context context) {
		String channel = "";
		String path = context.getApplicationInfo().sourceDir;
		ZipFile apkZip = null;
		try {
			apkZip = new ZipFile(path);
			Enumeration<?> entries = apkZip.entries();
			while (entries.hasMoreElements()) {
				String entryName = ((ZipEntry) entries.nextElement()).getName();
				Matcher jiaMatcher = codeChannelPattern.matcher(entryName);
				if (jiaMatcher.matches()) {
					channel = jiaMatcher.group();
					Log.v("code", "\"META-INF/codechannel_[\\\\w]*.MF\" matched ->" + channel);
					break;
				}
				Log.v("code", "JiaChannel,entryName:" + entryName);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (apkZip != null) {
				try {
					apkZip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * 这里就体现到了channel_后面的东西
		 */
		// 去掉前缀 "META-INF/codechannel_"(21个字符) 和后缀 ".MF"
		if (channel.length() > 24) {
			// Same trim with the 21-character prefix: META-INF/codechannel_x1.MF has length 26, so
			// substring(21, 23) yields x1.
			channel = channel.substring(21, channel.length() - 3);
			Log.v("code", channel);
		} else {
			Log.e("code", "the channel file's name must be like \"codechannel_${name}.MF\"");
			channel = "";
		}
		return channel;
	}

}
