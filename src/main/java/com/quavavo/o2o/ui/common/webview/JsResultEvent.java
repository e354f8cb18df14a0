/*
 * Holds an immutable key and value pair, both assigned once at construction.
 */
package com.quavavo.o2o.ui.common.webview;

/**
 * JS执行结果事件
 *
 */
public final class JsResultEvent {

    public final String key, value;

    public JsResultEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
