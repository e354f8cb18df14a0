package com.selsavex.zixun;

import io.reactivex.functions.Consumer;

/**
 * Receives a remote result. Subclasses override accept, or onResult.
 */
public abstract class ResultConsumer<T> implements Consumer<T> {

    @Override
    public void accept(T result) throws Exception {
        onResult(result);
    }

    public void onResult(T result) throws Exception {
    }
}
