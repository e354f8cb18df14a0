/*
 * Gson fills a question of the Q&A home together with its answer and the answerer's name, photo,
 * link and level. It implements MultiItemEntity from BaseRecyclerViewAdapterHelper, whose
 * multi-type adapter calls getItemType to choose a row's layout, so itemType decides whether the
 * row is drawn as a question or as a label row. itemType also has a setter, so code can build or
 * retag rows without JSON.
 */
package com.selsavex.zixun.model.wenda;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** A question of the Q&A home with its best answer; a label row when its type says so. */
public class WendaEntity extends BaseEntity implements MultiItemEntity {
    @SerializedName("question_id")
    private String questionId;
    @SerializedName("question_title")
    private String questionTitle;
    @SerializedName("answer_id")
    private String answerId;
    @SerializedName("answer_content")
    private String answerContent;
    @SerializedName("answer_time")
    private String answerTime;
    @SerializedName("answer_read_count")
    private int answerReadCount;
    @SerializedName("answer_vote_count")
    private int answerVoteCount;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("user_link")
    private String userLink;
    @SerializedName("level")
    private int level;
    /**
     * When the JSON has no item_type key, Gson leaves itemType at 0, so such a row takes whatever
     * view type 0 is mapped to in the adapter.
     */
    @SerializedName("item_type")
    private int itemType;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public int getAnswerReadCount() {
        return answerReadCount;
    }

    public int getAnswerVoteCount() {
        return answerVoteCount;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUserLink() {
        return userLink;
    }

    public int getLevel() {
        return level;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
