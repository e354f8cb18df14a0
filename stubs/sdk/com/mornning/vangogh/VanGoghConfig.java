/*
 * Stand-in for the VanGogh image loader (com.mornning.vangogh), written from this project's callers:
 * global settings; with debug, each load is logged.
 */
package com.mornning.vangogh;

public final class VanGoghConfig {

    public static boolean debug = false;

    private VanGoghConfig() {
    }
}
