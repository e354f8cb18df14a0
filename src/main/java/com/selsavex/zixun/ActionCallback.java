/*
 * Declares a callback with one primary and one secondary action handler.
 */
package com.selsavex.zixun;

public interface ActionCallback {
    void onPrimaryAction();

    void onSecondaryAction();
}
