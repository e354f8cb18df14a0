package com.quavavo.o2o.common;

import com.a.a.b;

public final class ApiClientHolder {
	private static b client = new b();

	public static b getClient() {
		return client;
	}
}
