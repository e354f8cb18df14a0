/*
 * A question as listed on a user's page, read by Gson as id, title and answer count.
 */
package com.selsavex.zixun.model.qjaccount;

import com.google.gson.annotations.SerializedName;

/** A question on a user's page. */
public class InfoQuestionEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("answer_count")
    private int answerCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
