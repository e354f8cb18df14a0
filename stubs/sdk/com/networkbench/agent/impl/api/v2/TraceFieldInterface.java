// Stand-in for an outside APM agent's trace-field marker interface (not served by any registry).
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
