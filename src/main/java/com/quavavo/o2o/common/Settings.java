/*
 * Stores string and long settings in a private SharedPreferences file, passing each value through
 * an XOR-then-Base64 transform on write and its inverse on read. init must run before any other
 * call, or validateInit throws. Every public method is synchronized on the class, so reads and
 * writes from different threads are serialized.
 */
package com.quavavo.o2o.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.quavavo.o2o.common.log.Log;

/**
 * System Global Settings Manger
 */
public class Settings {

	private SharedPreferences keyManger;
	private static Settings settings;

	private Settings(Context ctx) {
		keyManger = ctx.getSharedPreferences("quavavo_xor_settings", Context.MODE_PRIVATE);
	}

	/**
	 * The first call wins; later calls, even with another context, keep the existing instance.
	 */
	public synchronized static void init(Context ctx) {
		if (settings == null) {
			settings = new Settings(ctx);
		}
	}

	public synchronized static void save(String key, String value) {
		validateInit();
		SharedPreferences.Editor editor = settings.keyManger.edit();
		editor.putString(key, encrypted(value));
		// apply writes to disk in the background, but later reads through the same
		// SharedPreferences instance see the new value at once.
		editor.apply();
		Log.d("Settings", "" + key + " saved");
	}

	public synchronized static String read(String key) {
		return read(key, null);
	}

	public synchronized static String read(String key, String defValue) {
		validateInit();
		String value = settings.keyManger.getString(key, defValue);
		// A missing or empty stored value yields defValue, and so does a value that decodes to an
		// empty string or fails to decode.
		return !TextUtils.isEmpty(value) ? decrypted(value, defValue) : defValue;
	}

	public synchronized static long readLong(String key, long defValue) {
		String str = read(key);
		// Long.parseLong throws NumberFormatException if the stored text is not a whole number.
		return !TextUtils.isEmpty(str) ? Long.parseLong(str) : defValue;
	}

	public synchronized static void saveLong(String key, long value) {
		save(key, String.valueOf(value));
	}

	public synchronized static void remove(String key) {
		validateInit();
		SharedPreferences.Editor edit = settings.keyManger.edit();
		edit.remove(key);
		edit.apply();
	}

	private static String encrypted(String msg) {
		return Xor.encrypt(msg, "");
	}

	/**
	 * A null or empty result from Xor, e.g. after a decode error, falls back to defaultValue.
	 */
	private static String decrypted(String msg, String defaultValue) {
		if (!TextUtils.isEmpty(msg)) {
			String result = Xor.decrypt(msg, "");
			if (!TextUtils.isEmpty(result)) {
				defaultValue = result;
			}
		}
		return defaultValue;
	}

	private static void validateInit() {
		if (settings == null) throw new RuntimeException("Settings Must Init Before Use.");
	}

	/**
	 * Each message byte is XORed with the key byte at index i modulo the key length; with a 2-byte
	 * key, byte 3 uses key byte 1. encrypt Base64-encodes after XOR, and decrypt Base64-decodes
	 * before it, so the two are inverses for the same key.
	 */
	private static class Xor {
		// without a key the text is returned unchanged
		static String decrypt(String msg, String key) {
			if (msg == null) return null;
			if (msg.length() < 1 || key == null || key.length() < 1) return msg;
			try {
				byte[] keys = key.getBytes();
				byte[] msgBytes = Base64.decode(msg, Base64.DEFAULT);
				for (int i = 0; i < msgBytes.length; i++) {
					msgBytes[i] ^= keys[i % keys.length];
				}
				return new String(msgBytes);
			} catch (Throwable throwable) {
				Log.e("Settings", throwable.getMessage(), throwable);
				return null;
			}
		}

		static String encrypt(String msg, String key) {
			if (msg == null) return null;
			if (msg.length() < 1 || key == null || key.length() < 1) return msg;
			try {
				byte[] keys = key.getBytes();
				byte[] msgBytes = msg.getBytes();
				for (int i = 0; i < msgBytes.length; i++) {
					msgBytes[i] ^= keys[i % keys.length];
				}
				return Base64.encodeToString(msgBytes, 0, msgBytes.length, Base64.DEFAULT);
			} catch (Throwable throwable) {
				Log.e("Settings", throwable.getMessage(), throwable);
				return null;
			}
		}
	}
}
