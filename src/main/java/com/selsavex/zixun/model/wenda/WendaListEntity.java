/*
 * Gson reads question_list into an ArrayList of WendaEntity, and getQuestionList returns that list
 * itself, or null when the key is absent.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.ArrayList;

/** A page of the Q&A home's questions. */
public class WendaListEntity extends BaseEntity {
    @SerializedName("question_list")
    private ArrayList<WendaEntity> questionList;

    public ArrayList<WendaEntity> getQuestionList() {
        return questionList;
    }
}
