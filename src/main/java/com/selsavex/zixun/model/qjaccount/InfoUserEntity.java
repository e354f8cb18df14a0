/*
 * Profile data for a user's public page, read by Gson from snake_case keys. Most fields are
 * read-only counts and labels. Only fansCount and hasAttention have setters, so after following or
 * unfollowing the screen can update those two locally instead of reloading the whole profile. A
 * key missing from the JSON leaves its field null, 0 or false.
 */
package com.selsavex.zixun.model.qjaccount;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.ShareEntity;
import java.util.List;

/** A user's public page: who they are, their counts and whether the reader follows them. */
public class InfoUserEntity {
    @SerializedName("user_id")
    private int userId;
    /**
     * Stored as the raw int from the server. Its meaning is not defined in this class.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("admin_tag")
    private String adminTag;
    @SerializedName("professor_tag")
    private String professorTag;
    @SerializedName("forum_level")
    private String forumLevel;
    @SerializedName("forum_level_icon")
    private String forumLevelIcon;
    /**
     * A list of icon strings in server order; null if the key is absent.
     */
    @SerializedName("forum_honor_icons")
    private List<String> forumHonorIcons;
    @SerializedName("view_link")
    private String viewLink;
    @SerializedName("note_count")
    private int noteCount;
    @SerializedName("article_count")
    private int articleCount;
    @SerializedName("video_count")
    private int videoCount;
    @SerializedName("answer_count")
    private int answerCount;
    /**
     * Has a setter so the count can change with a follow toggle. The class does not keep it in
     * step with hasAttention, so the caller updates both.
     */
    @SerializedName("fans_count")
    private int fansCount;
    @SerializedName("following_count")
    private int followingCount;
    @SerializedName("public_praise")
    private int publicPraise;
    @SerializedName("case_count")
    private int caseCount;
    @SerializedName("designer_count")
    private int designerCount;
    @SerializedName("worker_count")
    private int workerCount;
    @SerializedName("working_times")
    private int workingTimes;
    /**
     * Whether the reader already follows this user. Change it together with fansCount when a
     * follow request succeeds, or the two will disagree.
     */
    @SerializedName("has_attention")
    private boolean hasAttention;
    /**
     * A server flag, read-only here.
     */
    @SerializedName("show_subscribe")
    private boolean showSubscribe;
    /**
     * Reuses ShareEntity for the page's share data; null when the response has no "share" key.
     */
    @SerializedName("share")
    private ShareEntity share;

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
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

    public String getAdminTag() {
        return adminTag;
    }

    public String getProfessorTag() {
        return professorTag;
    }

    public String getForumLevel() {
        return forumLevel;
    }

    public String getForumLevelIcon() {
        return forumLevelIcon;
    }

    public List<String> getForumHonorIcons() {
        return forumHonorIcons;
    }

    public String getViewLink() {
        return viewLink;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getPublicPraise() {
        return publicPraise;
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

    public int getWorkingTimes() {
        return workingTimes;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(boolean hasAttention) {
        this.hasAttention = hasAttention;
    }

    public boolean isShowSubscribe() {
        return showSubscribe;
    }

    public ShareEntity getShare() {
        return share;
    }
}
