/*
 * Carries a publish result code; BasePostPublishFragment posts 1 on success and 0 on failure.
 */
package com.selsavex.zixun;

public class PostResultEvent {
    int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public PostResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
