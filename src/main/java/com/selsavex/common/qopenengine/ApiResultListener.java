package com.selsavex.common.qopenengine;

/**
 * Receives the result of one QOpen API call, on the main thread.
 */
public interface ApiResultListener<T> {

    void onResult(QOpenResult<T> result);
}
