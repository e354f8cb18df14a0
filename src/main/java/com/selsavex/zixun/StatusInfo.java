/*
 * Pairs an int status code with optional text. Constructors that omit a value leave code at 0 and
 * text null.
 */
package com.selsavex.zixun;

public class StatusInfo {
    int code;
    String text;

    public String getText() {
        return this.text;
    }
    public StatusInfo() {
    }
    public StatusInfo(int code, String text) {
        this.code = code;
        this.text = text;
    }
    public StatusInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

}
