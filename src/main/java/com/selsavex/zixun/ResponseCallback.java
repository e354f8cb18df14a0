package com.selsavex.zixun;

import com.selsavex.common.qopenengine.Response;

/**
 * Receives a reply of the signed API engine as an ApiResponse, on the main thread.
 */
public interface ResponseCallback<T> extends com.selsavex.common.qopenengine.ResponseCallback {

    void onResponse(ApiResponse<T> response);

    @Override
    default void onResponse(Response response) {
        onResponse(new ApiResponse<T>(response));
    }
}
