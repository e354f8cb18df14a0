/*
 * Event payload carrying the article list's total record count; InfoVideoFragment posts it.
 */
package com.selsavex.zixun;

public class ArticleCountEvent {
    int totalRecords;

    public ArticleCountEvent(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
