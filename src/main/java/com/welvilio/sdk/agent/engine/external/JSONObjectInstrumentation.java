package com.welvilio.sdk.agent.engine.external;

import org.json.JSONObject;

/** Entry point that the instrumented JSON serialisation goes through. */
public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
