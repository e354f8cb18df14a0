/*
 * Wraps a command name and its argument array, parsed from or serialized to a JSON object with
 * "method" and "params" keys.
 */
package cn.xiaoneng.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The routing envelope on the MQTT route and client topics: {"method":command,"params":[args]},
 * the same shape as the chat requests.
 */
public final class ServerMessage {
    private String command;
    private JSONArray args;

    public ServerMessage(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // Malformed JSON is only logged, leaving command and args null; a missing key also
            // gives null.
            command = o.optString("method", null);
            args = o.optJSONArray("params");
        } catch (Exception e) {
            XnLog.warn("Exception ServerMessage", e.toString());
        }
    }

    public ServerMessage(String command, String[] args) {
        this.command = command;
        this.args = new JSONArray();
        for (String arg : args) {
            this.args.put(arg);
        }
    }

    public String getCommand() {
        return command;
    }

    public JSONArray getArgs() {
        return args;
    }

    @Override
    public String toString() {
        try {
            // org.json drops keys whose value is null, so a message that failed to parse prints as
            // "{}".
            return new JSONObject().put("method", command).put("params", args).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
