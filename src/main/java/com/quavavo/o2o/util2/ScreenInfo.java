/*
 * Holds a process-wide snapshot of the display metrics and the status bar height. init copies the
 * values into the singleton only on its first call, so the fields reflect the first Context given
 * and stay zero until init runs.
 */
package com.quavavo.o2o.util2;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenInfo {
	public int screenHeight;
	public int screenWidth;
	public float density;
	public float scaledDensity;
	public int densityDpi;
	public float xdpi;
	public float ydpi;
	public int statusBarHeight;

	private static ScreenInfo instance = new ScreenInfo();

	private ScreenInfo() {
	}

	public static ScreenInfo getInstance() {
		return instance;
	}

	private static boolean initialized = false;

	public static void init(Context c) {
		if (!initialized) {
			DisplayMetrics m = c.getResources().getDisplayMetrics();
			instance.screenWidth = m.widthPixels;
			instance.screenHeight = m.heightPixels;
			instance.density = m.density;
			instance.scaledDensity = m.scaledDensity;
			instance.densityDpi = m.densityDpi;
			instance.xdpi = m.xdpi;
			instance.ydpi = m.ydpi;

			int statusBarHeightId = c.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			instance.statusBarHeight = statusBarHeightId > 0 ? c.getResources()
					.getDimensionPixelSize(statusBarHeightId) : 0;

			initialized = true;
		}
	}
}
