package com.quavavo.o2o.model;

import org.json.JSONObject;

/**
 * Receives the reply of a request as JSON.
 */
public interface CallbackMethod {

    void method(JSONObject result);
}
