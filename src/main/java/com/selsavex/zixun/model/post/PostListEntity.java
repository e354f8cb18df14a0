package com.selsavex.zixun.model.post;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of posts, with the hot activities on top of a forum and the coins a new post earned. */
public class PostListEntity extends BaseEntity {
    @SerializedName("records")
    private List<PostItemBean> records;
    @SerializedName("total_records")
    private int totalRecords;
    @SerializedName("hot_activity")
    private List<ActivityBean> hotActivity;
    @SerializedName("coins")
    private int coins;

    public List<PostItemBean> getRecords() {
        return records;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public List<ActivityBean> getHotActivity() {
        return hotActivity;
    }

    public int getCoins() {
        return coins;
    }
}
