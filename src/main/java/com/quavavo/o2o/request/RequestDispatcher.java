package com.quavavo.o2o.request;

import com.selsavex.network.microvolley.Request;
import com.selsavex.network.microvolley.k;

public final class RequestDispatcher {
    private static k requestQueue;

    public static void setRequestQueue(k queue) {
        requestQueue = queue;
    }

    /**
     * setRequestQueue must run first, or requestQueue is null and this throws
     * NullPointerException.
     */
    public static <T> Request<T> enqueue(Request<T> req) {
        return requestQueue.a(req);
    }

    public static void addListener(k.a_2 listener) {
        requestQueue.a(listener);
    }
}
