/*
 * Answer wrapping the forum card under my_circle_info; getMyCircleInfo returns null when that key
 * is missing.
 */
package com.selsavex.zixun.model.forum;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The user's forum card. */
public class InfoForumResponseEntity extends BaseEntity {
    @SerializedName("my_circle_info")
    private InfoForumEntity myCircleInfo;

    public InfoForumEntity getMyCircleInfo() {
        return myCircleInfo;
    }
}
