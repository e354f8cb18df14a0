package com.selsavex.share.core;

/**
 * The outcome of one share, handed to the share listener: the channel shared to (the shareTo of
 * ShareManager.share) and the SDK's code and message.
 */
public class JiaShareResponse {
    public final int shareTo;
    public final int code;
    public final String message;

    public JiaShareResponse(int shareTo, int code, String message) {
        this.shareTo = shareTo;
        this.code = code;
        this.message = message;
    }
}
