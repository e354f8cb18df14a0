package com.selsavex.common.qopenengine;

import org.json.JSONObject;

/**
 * Reply of a call made through QPIEngine's request methods.
 * <p>
 * statusCode is the gateway's statusCode, or the HTTP status, or -1 when no reply came; json is the
 * whole reply ("msg_encrypted" decrypted to an object) and body its text; message is the business
 * message (statusCode, msg, result); result is that message's "result" read as the requested class;
 * sessionId is the session that a sign-in reply opens ("auth_info").
 */
public class Response {

    public int statusCode = -1;
    public String msg;
    public String body;
    public JSONObject json;
    public JSONObject message;
    public Object result;
    public String sessionId;

    public boolean isSuccess() {
        return statusCode == 200;
    }
}
