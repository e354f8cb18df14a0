package com.selsavex.network.microvolley;

/**
 * One GET request that a queue ({@link k}) runs: the URL, how the body is parsed, and who hears of
 * the outcome.
 */
public abstract class Request<T> {

    private final String url;
    private final l.b<T> listener;
    private final l.a_2 errorListener;

    public Request(String url, l.b<T> listener, l.a_2 errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Parses the body of a 2xx reply.
     */
    protected abstract T parse(String body) throws Exception;

    void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
