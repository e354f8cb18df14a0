package com.welvilio.sdk.agent.engine.external;

import org.json.JSONArray;

/** Entry point that the instrumented JSON serialisation goes through. */
public final class JSONArrayInstrumentation {
    private JSONArrayInstrumentation() {
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
