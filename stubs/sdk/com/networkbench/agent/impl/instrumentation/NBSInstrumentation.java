// Stand-in for an outside APM agent's network instrumentation (not served by any registry):
// the connection is handed back unchanged.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
