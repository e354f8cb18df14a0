package com.selsavex.zixun;

/**
 * Asynchronous HTTP contract: each request reports only its numeric response code to a callback.
 */
public interface HttpRequester {

    void get(String url, ResponseCallback callback);

    void post(String url, String body, ResponseCallback callback);

    interface ResponseCallback {
        void onResponse(int responseCode);
    }

}
