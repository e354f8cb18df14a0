/*
 * Gson model of one diary section, with each field mapped from its own JSON key.
 */
package com.selsavex.zixun.model.diary;

import com.google.gson.annotations.SerializedName;

/** A section of a diary: its text, picture and labels, with its review status. */
public class DiarySectionBean {

    @SerializedName("content")
    private String content;
    @SerializedName("pic_url")
    private String picUrl;
    /**
     * Image size in whatever units the server sends; both values read 0 when their keys are
     * absent.
     */
    @SerializedName("img_width")
    private int imgWidth;
    @SerializedName("img_height")
    private int imgHeight;
    /**
     * Labels come as one string, not as a list.
     */
    @SerializedName("label_names")
    private String labelNames;
    /**
     * An int code; refuse_reason is a separate string that is null when absent.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("refuse_reason")
    private String refuseReason;

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public String getLabelNames() {
        return labelNames;
    }

    public int getStatus() {
        return status;
    }

    public String getRefuseReason() {
        return refuseReason;
    }
}
