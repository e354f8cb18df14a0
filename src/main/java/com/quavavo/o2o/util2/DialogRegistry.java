/*
 * Keeps one ProgressDialog2 per class key in a static map, so a dialog can be cancelled by class.
 */
package com.quavavo.o2o.util2;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框注册表，按Class记录ProgressDialog2。
 *
 */
public final class DialogRegistry {
	static Map<Class<?>, ProgressDialog2> dialogs = new HashMap<Class<?>, ProgressDialog2>();

	/**
	 * 取消指定Class对应的进度条Dialog，并将注册表中的记录置空
	 * 
	 * @param clazz
	 *            注册表中的键
	 */
	public static void cancelDialog(Class<?> clazz) {
		if (dialogs.get(clazz) != null) {
			dialogs.get(clazz).cancel();
		}
		// The key is kept with a null value, so a repeated cancel or an unknown key does nothing.
		dialogs.put(clazz, null);
	}

}
