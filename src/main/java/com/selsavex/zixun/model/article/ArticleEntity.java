/*
 * Gson fills one row from the keys named in @SerializedName; missing strings read null and missing
 * numbers 0.
 */
package com.selsavex.zixun.model.article;

import com.google.gson.annotations.SerializedName;

/** An article or video of a user's page. */
public class ArticleEntity {
    @SerializedName("id")
    private String id;
    /**
     * Kept as a raw int; this class names none of its values, so any meaning lives with the code
     * that reads it.
     */
    @SerializedName("entity_type")
    private int entityType;
    @SerializedName("title")
    private String title;
    @SerializedName("img")
    private String img;
    @SerializedName("source")
    private String source;
    @SerializedName("link")
    private String link;
    /**
     * The time string as received; nothing here parses it.
     */
    @SerializedName("format_time")
    private String formatTime;
    @SerializedName("view_count")
    private int viewCount;

    public String getId() {
        return id;
    }

    public int getEntityType() {
        return entityType;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getSource() {
        return source;
    }

    public String getLink() {
        return link;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public int getViewCount() {
        return viewCount;
    }
}
