/*
 * Gson fills one page of ArticleEntity rows and total_records; the list is null and the count 0
 * when their keys are absent, so callers check the list before use.
 */
package com.selsavex.zixun.model.article;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of a user's articles or videos. */
public class ArticleListEntity extends BaseEntity {
    @SerializedName("article_list")
    private List<ArticleEntity> articleList;
    @SerializedName("total_records")
    private int totalRecords;

    public List<ArticleEntity> getArticleList() {
        return articleList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
