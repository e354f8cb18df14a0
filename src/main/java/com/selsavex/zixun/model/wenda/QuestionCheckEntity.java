package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The check of a new question: the id of a question already asked the same way. */
public class QuestionCheckEntity extends BaseEntity {
    @SerializedName("related_question_id")
    private String relatedQuestionId;

    public String getRelatedQuestionId() {
        return relatedQuestionId;
    }
}
