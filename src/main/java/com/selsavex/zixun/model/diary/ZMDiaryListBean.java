/*
 * Gson model of a diary list item; fields without an annotation are read from keys named after the
 * field.
 */
package com.selsavex.zixun.model.diary;

import com.google.gson.annotations.SerializedName;

/** A diary in the diary lists: cover, title and its owner's house. */
public class ZMDiaryListBean {

    private String id;
    private String title;
    @SerializedName("cover_url")
    private String coverUrl;
    /**
     * Read from the key derived from this field name, not from nick_name as in DiaryDetailBean.
     */
    private String nickname;
    private String avatar;
    private String area;
    @SerializedName("house_type")
    private String houseType;
    /**
     * Budget, like area, is a server string.
     */
    private String budget;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getArea() {
        return area;
    }

    public String getHouseType() {
        return houseType;
    }

    public String getBudget() {
        return budget;
    }
}
