package com.welvilio.sdk.agent.engine.external;

import retrofit2.Call;
import retrofit2.Callback;

/** Entry point that the instrumented Retrofit calls go through: it enqueues the call. */
public final class Retrofit2Instrumentation {
    private Retrofit2Instrumentation() {
    }

    public static <T> void enqueue(Call<T> call, Callback<T> callback) {
        call.enqueue(callback);
    }
}
