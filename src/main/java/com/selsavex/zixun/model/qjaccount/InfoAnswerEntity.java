/*
 * One answer as listed on a user's page, read by Gson, carrying both the answer's own id and
 * content and its question's id, title and labels.
 */
package com.selsavex.zixun.model.qjaccount;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** An answer on a user's page, with its question. */
public class InfoAnswerEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("content")
    private String content;
    /**
     * Separate from id. Use this id to open the question; id refers to the answer itself.
     */
    @SerializedName("question_id")
    private int questionId;
    @SerializedName("question_title")
    private String questionTitle;
    @SerializedName("question_label_list")
    private List<String> questionLabelList;
    @SerializedName("answer_count")
    private int answerCount;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public List<String> getQuestionLabelList() {
        return questionLabelList;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
