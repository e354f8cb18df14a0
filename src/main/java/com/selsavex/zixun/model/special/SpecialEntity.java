/*
 * A special read by Gson: its string id, image and link.
 */
package com.selsavex.zixun.model.special;

import com.google.gson.annotations.SerializedName;

/** A special shown on the guides list. */
public class SpecialEntity {
    @SerializedName("id")
    private String id;
    /**
     * Stored as the server sends it, with no parsing or checks.
     */
    @SerializedName("img")
    private String img;
    @SerializedName("link")
    private String link;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
