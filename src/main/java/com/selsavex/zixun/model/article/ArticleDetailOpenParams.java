package com.selsavex.zixun.model.article;

import com.google.gson.annotations.SerializedName;

/** What the article page opens with (passed as JSON): the article's id and link. */
public class ArticleDetailOpenParams {
    @SerializedName("id")
    private String id;
    @SerializedName("link")
    private String link;
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }
}
