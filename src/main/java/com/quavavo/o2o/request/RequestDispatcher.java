/*
 * Holds one static Volley RequestQueue and hands it requests and finished-request listeners.
 */
package com.quavavo.o2o.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public final class RequestDispatcher {
    private static RequestQueue requestQueue;

    public static void setRequestQueue(RequestQueue queue) {
        requestQueue = queue;
    }

    /**
     * setRequestQueue must run first; otherwise requestQueue is null and this throws
     * NullPointerException.
     */
    public static <T> Request<T> enqueue(Request<T> req) {
        return requestQueue.add(req);
    }

    public static void addListener(RequestQueue.RequestFinishedListener listener) {
        requestQueue.addRequestFinishedListener(listener);
    }
}
