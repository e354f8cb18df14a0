/*
 * Holds a video's id, image and title, each a string filled by Gson from its own key and read-only
 * afterwards.
 */
package com.selsavex.zixun.model.video;

import com.google.gson.annotations.SerializedName;

/** A video shown on the guides list. */
public class VideoEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("img")
    private String img;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
