/*
 * Event payload with the question total; InfoQuestionFragment posts it after each successful page.
 */
package com.selsavex.zixun;

public class QuestionCountEvent {
    int totalRecords;

    public QuestionCountEvent(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
