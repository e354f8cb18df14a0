/*
 * Models one authors'-feed item parsed by Gson. Its getItemType returns the parsed "item_type",
 * which QuavaVoHaoMutiItemEntity passes on to the multi-type adapter as the row type. Support
 * count and subscription state have setters, so those two can change in memory after parsing,
 * while hasSupported and every other field stay as parsed.
 */
package com.selsavex.zixun.model.home.qijiahao;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** An item of the authors' feed: an article, video or post by an author. */
public class QuavaVoHaoItemBean {
    @SerializedName("id")
    private int id;
    /**
     * entity_type and item_type are separate keys: entityType is only read back, while itemType is
     * what the wrapper reports as the layout type.
     */
    @SerializedName("entity_type")
    private int entityType;
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("cover_img")
    private String coverImg;
    @SerializedName("img_list")
    private List<String> imgList;
    @SerializedName("source")
    private String source;
    @SerializedName("source_id")
    private int sourceId;
    @SerializedName("source_photo_url")
    private String sourcePhotoUrl;
    @SerializedName("views")
    private int views;
    /**
     * setSupportCount replaces the count in memory only; nothing here ties it to hasSupported,
     * which keeps its parsed value.
     */
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("has_supported")
    private boolean hasSupported;
    @SerializedName("has_subscribed")
    private boolean hasSubscribed;
    /**
     * 0 when the key is missing, and the wrapper then reports 0 as the row type.
     */
    @SerializedName("item_type")
    private int itemType;

    public int getId() {
        return id;
    }

    public int getEntityType() {
        return entityType;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getSource() {
        return source;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getSourcePhotoUrl() {
        return sourcePhotoUrl;
    }

    public int getViews() {
        return views;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public boolean isHasSupported() {
        return hasSupported;
    }

    public boolean isHasSubscribed() {
        return hasSubscribed;
    }

    public void setHasSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }

    public int getItemType() {
        return itemType;
    }
}
