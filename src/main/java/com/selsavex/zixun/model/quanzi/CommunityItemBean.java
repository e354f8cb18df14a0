/*
 * A circle as shown in lists, read by Gson, with a nested TopicItemBean for each of its topics.
 * Icon, image list and topics are read-only. id, title and countStr also have setters, so a circle
 * entry can be built or relabelled locally. The class extends BaseEntity like the response types
 * in this package.
 */
package com.selsavex.zixun.model.quanzi;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageEntity;
import java.util.List;

/** A circle (community) in circle lists: its icon, latest images, talk count and topics. */
public class CommunityItemBean extends BaseEntity {
    /** A topic of a circle. */
    public static class TopicItemBean {
        /**
         * Topic ids are strings here, as the circle's id is.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * Already a display string from the server. No numeric count is kept, so it cannot be
     * incremented locally; replace it whole with setCountStr.
     */
    @SerializedName("count_str")
    private String countStr;
    /**
     * Uses the shared ImageEntity type; null when the key is missing, so check before iterating.
     */
    @SerializedName("image_list")
    private List<ImageEntity> imageList;
    @SerializedName("topic_list")
    private List<TopicItemBean> topicList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCountStr() {
        return countStr;
    }

    public void setCountStr(String countStr) {
        this.countStr = countStr;
    }

    public List<ImageEntity> getImageList() {
        return imageList;
    }

    public List<TopicItemBean> getTopicList() {
        return topicList;
    }
}
