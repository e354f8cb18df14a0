/*
 * One row of the video list, filled by Gson and also adjusted after parsing, since the support
 * count, the item type and the special have setters. It implements MultiItemEntity, so the
 * com.chad.library adapter picks the row layout from getItemType, which returns the item_type
 * field. A row can carry a VideoSpeciaEntity, set either from specia_entity in the JSON or through
 * setSpeciaEntity.
 */
package com.selsavex.zixun.model.video;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/** A video of the video list (type 1 with a special under it). */
public class VideoListEntity implements MultiItemEntity {
    /**
     * id and source_id are ints here, while VideoEntity keeps its id as a string.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("entity_type")
    private int entityType;
    @SerializedName("title")
    private String title;
    @SerializedName("cover_img")
    private String coverImg;
    @SerializedName("video_time")
    private String videoTime;
    /**
     * views is a string, but the reply and support counts are ints.
     */
    @SerializedName("views")
    private String views;
    @SerializedName("reply_count")
    private int replyCount;
    /**
     * supportCount has a setter and hasSupported does not, so only the count can be changed after
     * parsing.
     */
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("has_supported")
    private boolean hasSupported;
    @SerializedName("source")
    private String source;
    @SerializedName("source_id")
    private int sourceId;
    @SerializedName("source_photo_url")
    private String sourcePhotoUrl;
    /**
     * itemType is what getItemType hands to the adapter, so changing it with setItemType changes
     * the layout used for the row.
     */
    @SerializedName("item_type")
    private int itemType;
    @SerializedName("specia_entity")
    private VideoSpeciaEntity speciaEntity;

    public int getId() {
        return id;
    }

    public int getEntityType() {
        return entityType;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public String getViews() {
        return views;
    }

    public int getReplyCount() {
        return replyCount;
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

    public String getSource() {
        return source;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getSourcePhotoUrl() {
        return sourcePhotoUrl;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public VideoSpeciaEntity getSpeciaEntity() {
        return speciaEntity;
    }

    public void setSpeciaEntity(VideoSpeciaEntity speciaEntity) {
        this.speciaEntity = speciaEntity;
    }
}
