/*
 * Gson fills one row of a question list from the JSON, and the getters return the fields
 * unchanged; unlike the list wrappers it does not extend BaseEntity and is held in
 * QuestionListEntity's records.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;

/** A question in question lists. */
public class QuestionEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("answer_count")
    private int answerCount;
    @SerializedName("answer_content")
    private String answerContent;
    /**
     * time is kept as the string received; nothing here parses it.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("link")
    private String link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }
}
