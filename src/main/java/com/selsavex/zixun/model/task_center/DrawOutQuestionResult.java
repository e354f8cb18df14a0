package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The questions and answers about drawing out money. */
public class DrawOutQuestionResult extends BaseEntity {
    @SerializedName("result")
    private List<DrawOutQuestionEntity> result;

    public List<DrawOutQuestionEntity> getResult() {
        return result;
    }
}
