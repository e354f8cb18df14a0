/*
 * Runs a ResultCallback's produce on a fresh thread each time start is called and hands the
 * returned Bundle to consume through a Handler. The Handler binds to the looper of the thread that
 * builds the dispatcher, so consume runs there, not on the worker.
 */
package com.quavavo.o2o.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class ResultDispatcher {
	private ResultCallback callback;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResultDispatcher.this.callback.consume(msg.getData());
		}
	};
	private Runnable worker = new Runnable() {
		@Override
		public void run() {
			Bundle bundle = ResultDispatcher.this.callback.produce();
			Message msg = new Message();
			Bundle data = new Bundle();
			// The values are copied into a new Bundle, so the message does not carry the
			// callback's own Bundle object.
			data.putAll(bundle);
			msg.setData(data);
			ResultDispatcher.this.handler.sendMessage(msg);
		}
	};

	public ResultDispatcher(ResultCallback task) {
		this.callback = task;
	}

	public void start() {
		Thread thread = new Thread(this.worker);
		thread.start();
	}
}
