/*
 * Holds a special's image and link, plus its news_list, whose NewsListBean entries each carry a
 * title and a link. VideoListEntity refers to it through specia_entity, and everything is filled
 * by Gson and read through getters.
 */
package com.selsavex.zixun.model.video;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A video special with its news. */
public class VideoSpeciaEntity {
    /** A news item of a special. */
    public static class NewsListBean {
        @SerializedName("title")
        private String title;
        @SerializedName("link")
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    @SerializedName("img")
    private String img;
    @SerializedName("link")
    private String link;
    @SerializedName("news_list")
    private List<NewsListBean> newsList;

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }
}
