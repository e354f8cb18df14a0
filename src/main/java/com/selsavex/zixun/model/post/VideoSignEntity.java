/*
 * Response holding the single sign string the server returns; Gson reads it from the "sign" key.
 */
package com.selsavex.zixun.model.post;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The signature a video upload needs. */
public class VideoSignEntity extends BaseEntity {
    /**
     * Stays null if the response has no "sign" key, so callers should check before using it.
     */
    @SerializedName("sign")
    private String sign;

    public String getSign() {
        return sign;
    }
}
