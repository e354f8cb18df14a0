/*
 * Gson fills a waiting question's id, title and time text; the id is a string and formatTime is
 * kept as the text received.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;

/** A question waiting for the user's answer. */
public class WaitAnswerEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("format_time")
    private String formatTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFormatTime() {
        return formatTime;
    }
}
