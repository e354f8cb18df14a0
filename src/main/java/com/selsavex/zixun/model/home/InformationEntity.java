/*
 * Models one feed item that Gson parses and that is handed to a BaseRecyclerViewAdapterHelper
 * multi-type adapter through MultiItemEntity. The adapter's layout choice comes from getItemType,
 * which returns imgStyle, so the JSON "img_style" value picks the row layout and setImgStyle can
 * switch it later. Title, image style and the read flag have setters; every other field is fixed
 * once parsed.
 */
package com.selsavex.zixun.model.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** An item of the home information feed: article, video or post, with its layout. */
public class InformationEntity implements MultiItemEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("entity_type")
    private int entityType;
    @SerializedName("modal_type")
    private int modalType;
    @SerializedName("img_style")
    private int imgStyle;
    /**
     * Parsed as an array, so its length is whatever the server sends; null when the key is absent.
     */
    @SerializedName("img_list")
    private String[] imgList;
    @SerializedName("source")
    private String source;
    @SerializedName("tag")
    private String tag;
    @SerializedName("video_time")
    private String videoTime;
    @SerializedName("views")
    private int views;
    @SerializedName("reply_count")
    private int replyCount;
    @SerializedName("not_like")
    private List<String> notLike;
    /**
     * Starts false unless the server sends it; setHasRead lets code mark an item read locally
     * without a new response.
     */
    @SerializedName("has_read")
    private boolean hasRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public int getEntityType() {
        return entityType;
    }

    public int getModalType() {
        return modalType;
    }

    public int getImgStyle() {
        return imgStyle;
    }

    public void setImgStyle(int imgStyle) {
        this.imgStyle = imgStyle;
    }

    public String[] getImgList() {
        return imgList;
    }

    public String getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public int getViews() {
        return views;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public List<String> getNotLike() {
        return notLike;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    /**
     * Same value as getImgStyle: an item parsed with img_style 3 reports item type 3 until
     * setImgStyle changes it.
     */
    @Override
    public int getItemType() {
        return imgStyle;
    }
}
