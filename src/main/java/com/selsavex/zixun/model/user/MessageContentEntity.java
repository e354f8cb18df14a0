/*
 * One entry of MessageContentListEntity's message_list, filled by Gson and exposed through getters
 * only.
 */
package com.selsavex.zixun.model.user;

import com.google.gson.annotations.SerializedName;

/** A message of one kind in the message box. */
public class MessageContentEntity {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * img_url and url are kept as strings; nothing here checks or opens them.
     */
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("url")
    private String url;
    @SerializedName("time")
    private String time;
    /**
     * expire_flag is an int while has_read is a boolean; both keep the values sent, and a missing
     * key reads as 0 or false.
     */
    @SerializedName("expire_flag")
    private int expireFlag;
    @SerializedName("has_read")
    private boolean hasRead;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public int getExpireFlag() {
        return expireFlag;
    }

    public boolean isHasRead() {
        return hasRead;
    }
}
