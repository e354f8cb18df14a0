package com.selsavex.zixun;

import io.reactivex.functions.Consumer;

/**
 * Receives the failure of a remote call as an Error (other throwables are wrapped). Subclasses
 * override accept(Error), or onError.
 */
public class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        accept(throwable instanceof Error ? (Error) throwable : new Error(throwable.getMessage(), throwable));
    }

    public void accept(Error error) {
        onError(error);
    }

    public void onError(Error error) {
    }
}
