package com.welvilio.sdk.agent.engine.external;

import java.net.URLConnection;

/** Entry point that the instrumented URL connections go through. */
public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
