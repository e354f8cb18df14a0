/*
 * Catches crashes for the whole process once JiaTrack.create installs it. In debug mode the crash
 * goes on to the handler that was the default before. Otherwise the stack trace is sent as a
 * "crash" event from a helper thread that the crashed thread waits on. After that, the app's
 * launch activity is started again and the process exits.
 */
package com.selsavex.android.track;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Application 全局的异常捕捉
 */
class JiaExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context appContext;
	private final JiaTrack jiaTrack;
	/**
	 * Set when the class is first loaded. That happens in JiaTrack.create just before this handler
	 * is made the default, so it holds the handler that was the default until then.
	 */
	private static Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	JiaExceptionHandler(Context context,JiaTrack jiaTrack) {
		this.jiaTrack = jiaTrack;
		this.appContext = context.getApplicationContext();
	}

	/**
	 * 处理异常, 发送到stats
	 * 
	 * @param ex
	 *            捕捉的异常
	 * @return 是否对异常处理成功 true=已处理, false=未处理
	 */
	private boolean handleException(final Throwable ex) {
		final String errorinfo = getErrorInfo(ex);
		/**
		 * 发送到服务器 需要开辟新的线程
		 */
		Thread sender = new Thread() {
			public void run() {
				// A new thread has no Looper; prepare() gives it one.
				Looper.prepare();
				jiaTrack.getAnalytics().track("crash", new com.segment.analytics.Properties().putValue("message", errorinfo));
				// The thread ends once the upload is done, which the crashed thread waits for.
				jiaTrack.getAnalytics().awaitUploads();
			}
		};
		sender.start();
		try {
			// Blocks the crashed thread until the upload finishes, so the System.exit in
			// handleCollapse cannot end the process first.
			sender.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.e(ex.toString());
		return false;
	}

	/**
	 * 返回异常栈信息
	 * 
	 * @param ex
	 * @return
	 */
	private static String getErrorInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();

		return writer.toString();
	}

	/**
	 * debug模式交给默认的异常处理器，否则上报异常并重启应用
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		// isDebug is read at crash time, so setIsDebug takes effect even when it is called after
		// create.
		if (jiaTrack.isDebug) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			handleException(ex);
			handleCollapse();
		}
	}

	private void handleCollapse() {
		String cachePath = appContext.getFilesDir().getAbsolutePath();
		try {
			Runtime.getRuntime().exec("rmdir " + cachePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		if (intent != null) {
			// 从Application Context启动Activity需要新的任务栈
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}
		System.exit(-1);
	}

}
