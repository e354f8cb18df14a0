/*
 * Gives the engine's sign key this package's type, with the same fields and JSON form.
 */
package com.selsavex.qopen.api;

/**
 * The engine's {@link com.selsavex.common.qopenengine.SignInfo} under this package's name.
 */
public class SignInfo extends com.selsavex.common.qopenengine.SignInfo {

    public SignInfo() {
    }

    public SignInfo(com.selsavex.common.qopenengine.SignInfo other) {
        super(other);
    }

    /**
     * Redeclared so callers get this package's type. read leaves fields null or 0 for empty or
     * malformed JSON.
     */
    public static SignInfo parse(String json) {
        SignInfo info = new SignInfo();
        read(info, json);
        return info;
    }
}
