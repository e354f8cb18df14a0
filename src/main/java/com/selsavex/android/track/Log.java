package com.selsavex.android.track;

/** The tracker's log, under one tag unless given one. */
final class Log {
	private static final String TAG = "JiaTrack";

	private Log() {
	}

	static void d(String msg) {
		d(TAG, msg);
	}

	static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	static void e(String msg) {
		e(TAG, msg);
	}

	static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
