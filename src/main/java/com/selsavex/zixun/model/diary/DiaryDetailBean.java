/*
 * Gson model of a diary's detail: the owner's nickname, avatar, identity and fan count, the follow
 * flag, the house facts and the sections, each mapped from its own key.
 */
package com.selsavex.zixun.model.diary;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A diary with its owner, house and sections. */
public class DiaryDetailBean {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    /**
     * An int code passed through unchanged; it is 0 when the key is missing.
     */
    @SerializedName("user_identity")
    private int userIdentity;
    @SerializedName("fans_count")
    private int fansCount;
    /**
     * Read from show_home_count; like the other ints here, it is 0 when its key is absent.
     */
    @SerializedName("show_home_count")
    private int showHomeCount;
    /**
     * False when has_attention is absent.
     */
    @SerializedName("has_attention")
    private boolean hasAttention;
    /**
     * Area and budget come as server strings, so any unit or range text is kept exactly as sent.
     */
    @SerializedName("area")
    private String area;
    @SerializedName("budget")
    private String budget;
    @SerializedName("city")
    private String city;
    @SerializedName("house_type")
    private String houseType;
    @SerializedName("style")
    private String style;
    /**
     * Sections in the order the server lists them; the list is null when diary_section_list is
     * absent, so callers must check before iterating.
     */
    @SerializedName("diary_section_list")
    private List<DiarySectionBean> diarySectionList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getShowHomeCount() {
        return showHomeCount;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    public String getArea() {
        return area;
    }

    public String getBudget() {
        return budget;
    }

    public String getCity() {
        return city;
    }

    public String getHouseType() {
        return houseType;
    }

    public String getStyle() {
        return style;
    }

    public List<DiarySectionBean> getDiarySectionList() {
        return diarySectionList;
    }
}
