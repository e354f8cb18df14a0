/*
 * Holds one process-wide Otto event bus, which getClient returns.
 */
package com.quavavo.o2o.common;

import com.squareup.otto.Bus;

public final class ApiClientHolder {
	private static Bus client = new Bus();

	public static Bus getClient() {
		return client;
	}
}
