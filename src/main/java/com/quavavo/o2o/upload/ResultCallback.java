/*
 * Splits a job into produce, run on a worker thread, and consume, which receives the produced
 * Bundle back on the handler's thread.
 */
package com.quavavo.o2o.upload;

import android.os.Bundle;

public interface ResultCallback {
	Bundle produce();

	void consume(Bundle bundle);
}
