package com.selsavex.common.qopenengine;

/**
 * Receives a {@link Response}, on the main thread.
 */
public interface ResponseCallback {

    void onResponse(Response response);
}
