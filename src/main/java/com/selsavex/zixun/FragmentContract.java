package com.selsavex.zixun;

/**
 * The roles a fragment takes towards the screen that hosts it.
 */
public interface FragmentContract {

    /** A page fragment of the home tabs that refreshes itself when it shows again. */
    interface FragmentLifecycle {
    }
}
