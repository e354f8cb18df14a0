/*
 * Holds one total record count, fixed when the event is constructed.
 */
package com.selsavex.zixun;

public class ReplyCountEvent {
    int totalRecords;

    public ReplyCountEvent(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
