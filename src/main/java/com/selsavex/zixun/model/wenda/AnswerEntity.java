/*
 * Holds one answer as Gson fills it, with the author as a nested AnswerUser; quality is the only
 * field with a setter, so it can be changed after parsing.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;

/** An answer to a question in answer lists. */
public class AnswerEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    /**
     * format_time is a string kept as sent; no date parsing happens here.
     */
    @SerializedName("format_time")
    private String formatTime;
    /**
     * The browse and support counts are ints that read 0 when their keys are missing.
     */
    @SerializedName("browse_count")
    private int browseCount;
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("quality")
    private boolean quality;
    @SerializedName("user")
    private AnswerUser user;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    /** Set on the answer pinned on top of a question's answers. */
    public boolean isQuality() {
        return quality;
    }

    public void setQuality(boolean quality) {
        this.quality = quality;
    }

    public AnswerUser getUser() {
        return user;
    }
}
