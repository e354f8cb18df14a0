package com.selsavex.zixun;

/**
 * One check of an input's text, with the message (a string resource) that tells what is wrong.
 */
public abstract class ValidationRule {
    private final int messageRes;

    public ValidationRule(int messageRes) {
        this.messageRes = messageRes;
    }

    public int getMessageRes() {
        return messageRes;
    }

    public abstract boolean check(CharSequence text);
}
