package com.quavavo.o2o.net;

import com.quavavo.o2o.model.ErrorCode;

import org.json.JSONObject;

/**
 * Callback of a JSON request: the reply as JSON (handed on as text by default) or an error
 * (handed on as its description by default).
 */
public abstract class ResponseListener {

    public void onJsonResult(JSONObject json) {
        onResult(json == null ? null : json.toString());
    }

    public void onResult(String response) {
    }

    public void onError(ErrorCode error) {
        onFailure(error == null ? null : error.getErrorDesc());
    }

    public void onFailure(String msg) {
    }
}
