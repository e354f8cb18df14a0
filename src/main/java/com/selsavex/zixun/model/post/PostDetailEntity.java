/*
 * Wraps a post response so that Gson parses its detail object into a PostItemBean, which getDetail
 * returns as is.
 */
package com.selsavex.zixun.model.post;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** A post's detail. */
public class PostDetailEntity extends BaseEntity {
    @SerializedName("detail")
    private PostItemBean detail;

    public PostItemBean getDetail() {
        return detail;
    }
}
