package com.selsavex.network.microvolley;

/**
 * The listeners of a request's outcome.
 */
public final class l {

    private l() {
    }

    /** Receives the parsed response, on the main thread. */
    public interface b<T> {
        void onResponse(T response);
    }

    /** Receives the error, on the main thread. */
    public interface a_2 {
        void onErrorResponse(VolleyError error);
    }
}
