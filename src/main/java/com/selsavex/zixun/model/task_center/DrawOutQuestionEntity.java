package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;

/** A question and answer about drawing out money. */
public class DrawOutQuestionEntity {
    @SerializedName("question")
    private String question;
    @SerializedName("answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
