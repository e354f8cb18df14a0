package com.selsavex.qopen.api;

/**
 * The engine's {@link com.selsavex.common.qopenengine.ApiResultListener} under this package's
 * name: it hands each result on as this package's {@link QOpenResult}.
 */
public abstract class ApiResultListener<T> implements com.selsavex.common.qopenengine.ApiResultListener<T> {

    public abstract void onResult(QOpenResult<T> result);

    @Override
    public void onResult(com.selsavex.common.qopenengine.QOpenResult<T> result) {
        onResult(result instanceof QOpenResult ? (QOpenResult<T>) result : new QOpenResult<T>(result));
    }
}
