/*
 * Gson fills an answer author from the JSON keys named in each field's annotation, and the getters
 * return the parsed values unchanged. Keys missing from the JSON leave strings null, ints 0 and
 * hasAttention false. The same type is used as ReplyDetailEntity's replier, as AskInfoEntity's
 * info and as the entries of WendaIndexEntity's answerUsers list.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;

/** The author of an answer. */
public class AnswerUser {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("user_link")
    private String userLink;
    @SerializedName("description")
    private String description;
    /**
     * level and type are plain ints with no named values in this class, so any meaning they have
     * lies with the code that reads them.
     */
    @SerializedName("level")
    private int level;
    @SerializedName("type")
    private int type;
    @SerializedName("answer_count")
    private int answerCount;
    @SerializedName("working_times")
    private int workingTimes;
    @SerializedName("case_count")
    private int caseCount;
    @SerializedName("designer_count")
    private int designerCount;
    @SerializedName("worker_count")
    private int workerCount;
    @SerializedName("public_praise")
    private String publicPraise;
    @SerializedName("quality_answer_count")
    private int qualityAnswerCount;
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("wait_reply_count")
    private int waitReplyCount;
    /**
     * hasAttention is the only field with a setter, so it can be flipped after parsing; the change
     * stays in this object, and this class sends it nowhere.
     */
    @SerializedName("has_attention")
    private boolean hasAttention;

    public String getUserId() {
        return userId;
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

    public String getDescription() {
        return description;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getWorkingTimes() {
        return workingTimes;
    }

    public int getCaseCount() {
        return caseCount;
    }

    public int getDesignerCount() {
        return designerCount;
    }

    public int getWorkerCount() {
        return workerCount;
    }

    public String getPublicPraise() {
        return publicPraise;
    }

    public int getQualityAnswerCount() {
        return qualityAnswerCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getWaitReplyCount() {
        return waitReplyCount;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(boolean hasAttention) {
        this.hasAttention = hasAttention;
    }
}
