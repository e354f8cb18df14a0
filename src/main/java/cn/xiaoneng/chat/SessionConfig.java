/*
 * Holds one chat session's settings and refreshes them from a JSON string through applyUpdate,
 * which reports whether anything changed. Every key is read with a default, so a key missing from
 * the JSON resets its field instead of keeping the old value.
 */
package cn.xiaoneng.chat;

import cn.xiaoneng.net.XnLog;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

public final class SessionConfig {
    public int deviceType;
    public int enableEvaluation;
    public int evaluable;
    public JSONObject productInfo;
    public int score;
    public String sessionId;
    public String source;
    public String accountId;
    /** The id the server gives this visitor in LoginResult; chat requests carry it. */
    public String tchatClientId;
    public String deviceName;
    public JSONObject sceneParams = new JSONObject();

    /**
     * source starts as "input"; sessionId, accountId and productInfo start null, and tchatClientId
     * and deviceName stay null by default.
     */
    public SessionConfig() {
        super();
        this.accountId=null;
        this.sessionId=null;
        this.productInfo=null;
        this.source="input";
        this.enableEvaluation=0;
        this.score=0;
        this.evaluable=0;
        this.deviceType=0;
    }

    /**
     * Returns true when any field was replaced. It returns false for null or blank input, and also
     * on a parse or type error, even if earlier fields were already replaced. Example: with score
     * 5 and config "{}", score becomes 0 and true is returned.
     */
    public boolean applyUpdate(String config) {
        boolean updated = false;
        try {
            if (config != null && config.trim().length() != 0) {
                JSONObject json = NBSJSONObjectInstrumentation.init(config);
                // A missing key counts as 0 for int fields and an empty string for string fields,
                // so it resets the field.
                int enableEval = 0;
                if (json.has("enableevaluation"))
                    enableEval = json.getInt("enableevaluation");
                if (enableEval != this.enableEvaluation) {
                    this.enableEvaluation = enableEval;
                    updated = true;
                }
                int newScore = 0;
                if (json.has("score"))
                    newScore = json.getInt("score");
                if (newScore != this.score) {
                    this.score = newScore;
                    updated = true;
                }
                int newEvaluable = 0;
                if (json.has("evaluable"))
                    newEvaluable = json.getInt("evaluable");
                if (newEvaluable != this.evaluable) {
                    this.evaluable = newEvaluable;
                    updated = true;
                }
                String newSource = "";
                if (json.has("source"))
                    newSource = json.getString("source");
                // Unlike the int fields, a nonblank source always counts as a change, even when it
                // equals the current one. A blank source is stored only when it differs, for
                // example replacing "input".
                if (((newSource != null) && (newSource.trim().length() != 0)) || (!newSource.equals(this.source))) {
                    this.source = newSource;
                    updated = true;
                }
                int newDeviceType = 0;
                if (json.has("devicetype"))
                    newDeviceType = json.getInt("devicetype");
                if (newDeviceType != this.deviceType) {
                    this.deviceType = newDeviceType;
                    updated = true;
                }
                String newSessionId = "";
                if (json.has("sessionid"))
                    newSessionId = json.getString("sessionid");
                // Same rule as source. A missing key still overwrites a null sessionId, because
                // equals(null) is false for any string.
                if (((newSessionId != null) && (newSessionId.trim().length() != 0)) || (!newSessionId.equals(this.sessionId))) {
                    this.sessionId = newSessionId;
                    updated = true;
                }
                String productInfoStr = "";
                if (json.has("productinfo"))
                    productInfoStr = json.getString("productinfo");
                // A nonblank productinfo string is parsed and always counts as a change.
                if ((productInfoStr != null) && (productInfoStr.trim().length() != 0)) {
                    this.productInfo = NBSJSONObjectInstrumentation.init(productInfoStr);
                    updated = true;
                } else {
                    // The instanceof test passes for any non-null productInfo. Its text is at
                    // least "{}" and never equals the blank string, so it is cleared to null.
                    JSONObject pd=this.productInfo;
                    if(pd instanceof JSONObject) {
                        String productInfoStr2=NBSJSONObjectInstrumentation.toString(pd);
                        if(!productInfoStr.equals(productInfoStr2)){
                            this.productInfo = null;
                            updated = true;
                        }
                    }else{
                        // Reached only when productInfo is null; a blank string trims to equal the
                        // empty text, so nothing changes.
                        String productInfoStr2=pd == null ? "" : pd.toString();
                        if(!productInfoStr.trim().equals(productInfoStr2)){
                            this.productInfo = NBSJSONObjectInstrumentation.init(productInfoStr);
                            updated = true;
                        }
                    }
                }
                XnLog.error(new String[]{"update",
                        new StringBuilder(String.valueOf(this.enableEvaluation)).append(",").append(this.score)
                                .append(",").append(this.evaluable).append(",").append(this.sessionId).append(",").append(this.productInfo)
                                .toString()});
            }

        } catch (Exception e) {
            XnLog.warn(new String[]{"Exception update ", e.toString()});
            return false;
        }
        return updated;
    }
}
