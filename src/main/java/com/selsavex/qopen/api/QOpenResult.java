package com.selsavex.qopen.api;

/**
 * The engine's {@link com.selsavex.common.qopenengine.QOpenResult} under this package's name.
 */
public class QOpenResult<T> extends com.selsavex.common.qopenengine.QOpenResult<T> {

    public QOpenResult() {
    }

    public QOpenResult(com.selsavex.common.qopenengine.QOpenResult<T> other) {
        super(other);
    }
}
