package com.selsavex.network.microvolley;

/**
 * Why a request failed: the HTTP status, or the exception.
 */
public class VolleyError extends Exception {

    public final int statusCode;

    public VolleyError(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.statusCode = -1;
    }
}
