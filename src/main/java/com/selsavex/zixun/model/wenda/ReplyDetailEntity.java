/*
 * Gson builds an answer's page from the JSON, with the body as a list of ReplyContentEntity blocks
 * holding text and images and the author as an AnswerUser. Most fields are read-only; the support
 * and oppose counts and the supported, opposed and collected flags have setters so they can change
 * after parsing. Nothing here ties a count to its flag, so code that flips hasSupported or
 * hasOpposed must adjust the matching count itself.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ShareEntity;
import com.selsavex.zixun.model.community.note.VideoEntity;
import java.util.List;

/** An answer's page: its blocks, author, counts, the reader's marks and the next answer. */
public class ReplyDetailEntity extends BaseEntity {
    /** A block of an answer: its text and images. */
    public static class ReplyContentEntity {
        /**
         * A block's text and image list are both optional: Gson leaves either null when its key is
         * missing, so a text-only block has a null imageList.
         */
        @SerializedName("content")
        private String content;
        @SerializedName("image_list")
        private List<ImageEntity> imageList;

        public String getContent() {
            return content;
        }

        public List<ImageEntity> getImageList() {
            return imageList;
        }
    }

    /**
     * The answer's id is a string while questionId is an int, so the two ids arrive in different
     * types in the same payload.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("question_id")
    private int questionId;
    @SerializedName("question_title")
    private String questionTitle;
    @SerializedName("answer_count")
    private int answerCount;
    @SerializedName("format_time")
    private String formatTime;
    @SerializedName("content_list")
    private List<ReplyContentEntity> contentList;
    @SerializedName("replier")
    private AnswerUser replier;
    @SerializedName("video")
    private VideoEntity video;
    @SerializedName("share")
    private ShareEntity share;
    @SerializedName("apply_link")
    private String applyLink;
    /**
     * nextAnswerId is kept as parsed, and a missing key leaves it null.
     */
    @SerializedName("next_answer_id")
    private String nextAnswerId;
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("oppose_count")
    private int opposeCount;
    @SerializedName("has_supported")
    private boolean hasSupported;
    @SerializedName("has_opposed")
    private boolean hasOpposed;
    @SerializedName("has_collected")
    private boolean hasCollected;

    public String getId() {
        return id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public List<ReplyContentEntity> getContentList() {
        return contentList;
    }

    public AnswerUser getReplier() {
        return replier;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public ShareEntity getShare() {
        return share;
    }

    public String getApplyLink() {
        return applyLink;
    }

    public String getNextAnswerId() {
        return nextAnswerId;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getOpposeCount() {
        return opposeCount;
    }

    public void setOpposeCount(int opposeCount) {
        this.opposeCount = opposeCount;
    }

    public boolean isHasSupported() {
        return hasSupported;
    }

    /**
     * Setting hasSupported leaves supportCount alone: a page parsed with supportCount 4 still
     * reads 4 after setHasSupported(true) until setSupportCount(5) is called.
     */
    public void setHasSupported(boolean hasSupported) {
        this.hasSupported = hasSupported;
    }

    public boolean isHasOpposed() {
        return hasOpposed;
    }

    public void setHasOpposed(boolean hasOpposed) {
        this.hasOpposed = hasOpposed;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }
}
