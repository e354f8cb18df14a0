/*
 * Copies one Response of the signed API engine into public fields, so account code can read the
 * status, typed result, raw body, session id and error details without the engine's type. Several
 * fields hold the same value under different names.
 */
package com.selsavex.zixun;

import com.selsavex.common.qopenengine.Response;

import org.json.JSONObject;

/**
 * A reply of the signed API engine as the account calls read it: its status, the typed result,
 * the raw text, and the session a sign-in opens.
 */
public class ApiResponse<T> {

    public static class Status {
        public int code;
        public String message;
    }

    public static class Raw {
        public String value;
    }

    public static class Session {
        public String id;
    }

    public static class Meta {
        public String sessionId;
    }

    public final Status status = new Status();
    /**
     * info is the same object as status, so a change made through one is seen through the other.
     */
    public final Status info = status;
    public final Raw raw = new Raw();
    public final Session session = new Session();
    public final Meta meta = new Meta();
    public T result;
    public String body;
    public String content;
    public String data;
    public String error;
    public JSONObject json;
    public JSONObject errorJson;

    @SuppressWarnings("unchecked")
    public ApiResponse(Response response) {
        status.code = response.statusCode;
        status.message = response.msg;
        result = (T) response.result;
        body = response.body;
        content = response.body;
        raw.value = response.body;
        // optString with a null fallback gives null when message is null or has no result key.
        data = response.message == null ? null : response.message.optString("result", null);
        json = response.json;
        session.id = response.sessionId;
        meta.sessionId = response.sessionId;
        // error and errorJson stay null when the response reports success.
        if (!response.isSuccess()) {
            error = response.msg;
            errorJson = response.json;
        }
    }

    public boolean isSuccess() {
        return status.code == 200;
    }
}
