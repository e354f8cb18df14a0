package com.selsavex.zixun;

import com.selsavex.zixun.model.post.PostEntity;

/**
 * Posted when a post was published (or is being uploaded): post lists of the same post type show
 * it at once. The type is the post type the publisher came from.
 */
public class RefreshEvent {
    private final PostEntity postEntity;
    private final int postType;

    public RefreshEvent(PostEntity postEntity, int postType) {
        this.postEntity = postEntity;
        this.postType = postType;
    }

    public PostEntity getPostEntity() {
        return postEntity;
    }

    public int getPostType() {
        return postType;
    }

    public int getType() {
        return postType;
    }
}
