/*
 * Holds one total record count, fixed when the event is constructed.
 */
package com.selsavex.zixun;

public class AnswerCountEvent {
    int totalRecords;

    public AnswerCountEvent(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
