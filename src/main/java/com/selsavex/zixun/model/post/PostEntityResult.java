/*
 * Wraps a draft response so that Gson parses its post_entity object into a PostEntity, which
 * getPostEntity returns as is.
 */
package com.selsavex.zixun.model.post;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** A post draft. */
public class PostEntityResult extends BaseEntity {
    @SerializedName("post_entity")
    private PostEntity postEntity;

    public PostEntity getPostEntity() {
        return postEntity;
    }
}
