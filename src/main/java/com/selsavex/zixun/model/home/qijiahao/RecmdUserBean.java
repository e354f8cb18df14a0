/*
 * Models one recommended author parsed by Gson, with profile text, forum level, per-kind content
 * counts and whether the reader follows them. Only fansCount and hasAttention have setters, so
 * those two can change in memory after parsing; every other value is fixed once parsed.
 */
package com.selsavex.zixun.model.home.qijiahao;

import com.google.gson.annotations.SerializedName;

/** A recommended author: name, picture, counts and whether the reader follows them. */
public class RecmdUserBean {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("description")
    private String description;
    /**
     * An int code kept as sent; this class gives it no meaning.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("forum_level")
    private String forumLevel;
    @SerializedName("forum_level_icon")
    private String forumLevelIcon;
    @SerializedName("professor_tag")
    private String professorTag;
    /**
     * The per-kind counts are ints that default to 0 when a key is missing, so an absent count
     * looks the same as a real zero.
     */
    @SerializedName("article_count")
    private int articleCount;
    @SerializedName("video_count")
    private int videoCount;
    @SerializedName("note_count")
    private int noteCount;
    @SerializedName("answer_count")
    private int answerCount;
    @SerializedName("best_count")
    private int bestCount;
    @SerializedName("fans_count")
    private int fansCount;
    /**
     * setHasAttention does not touch fansCount, so a caller changing the follow state updates the
     * count separately through setFansCount.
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

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getForumLevel() {
        return forumLevel;
    }

    public String getForumLevelIcon() {
        return forumLevelIcon;
    }

    public String getProfessorTag() {
        return professorTag;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getBestCount() {
        return bestCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(boolean hasAttention) {
        this.hasAttention = hasAttention;
    }
}
