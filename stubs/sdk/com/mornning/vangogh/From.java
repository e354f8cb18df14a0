/*
 * Stand-in for the VanGogh image loader (com.mornning.vangogh), written from this project's callers:
 * where a loaded bitmap came from.
 */
package com.mornning.vangogh;

public enum From {
    Memory, Disk, Network
}
