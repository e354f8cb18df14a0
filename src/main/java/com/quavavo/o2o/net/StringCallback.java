package com.quavavo.o2o.net;

/**
 * Callback of a dialog or picker: a text result, an object result or a failure.
 */
public abstract class StringCallback {

    public void onResult(String result) {
    }

    public void onObjectResult(Object result) {
    }

    public void onFailure(String msg) {
    }
}
