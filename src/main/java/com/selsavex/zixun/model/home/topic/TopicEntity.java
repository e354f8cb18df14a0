/*
 * One topic parsed by Gson, with its picture, its link and its article list.
 */
package com.selsavex.zixun.model.home.topic;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A topic: its picture, its page and its first articles.
 */
public class TopicEntity {

    /**
     * id, img and link carry no annotation, so Gson matches them by field name under its default
     * naming.
     */
    private String id;
    private String img;
    private String link;
    @SerializedName("news_list")
    private List<TopicNewsEntity> newsList;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public List<TopicNewsEntity> getNewsList() {
        return newsList;
    }
}
