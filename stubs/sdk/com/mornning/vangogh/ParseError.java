/*
 * Stand-in for the VanGogh image loader (com.mornning.vangogh), written from this project's callers:
 * the failure of a load (the image could not be read, fetched or decoded).
 */
package com.mornning.vangogh;

public class ParseError extends Exception {

    public ParseError(String message) {
        super(message);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
