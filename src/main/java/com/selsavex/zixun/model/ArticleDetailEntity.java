package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page of an article's comments: the hot ones (first page only) and the others, with the total of the others. */
public class ArticleDetailEntity extends BaseEntity {

    @SerializedName("hot_list")
    private List<CommentItemEntity> hotList;
    @SerializedName("records")
    private List<CommentItemEntity> records;
    @SerializedName("total_records")
    private int totalRecords;

    public List<CommentItemEntity> getHotList() {
        return hotList;
    }

    public List<CommentItemEntity> getRecords() {
        return records;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
