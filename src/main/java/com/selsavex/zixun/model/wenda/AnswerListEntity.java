/*
 * Gson fills this page from the JSON keys answer_list and total_records, and the getters only read
 * the parsed fields, so an absent list stays null and an absent total reads 0.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of a question's answers. */
public class AnswerListEntity extends BaseEntity {
    @SerializedName("answer_list")
    private List<AnswerEntity> answerList;
    @SerializedName("total_records")
    private int totalRecords;

    public List<AnswerEntity> getAnswerList() {
        return answerList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
