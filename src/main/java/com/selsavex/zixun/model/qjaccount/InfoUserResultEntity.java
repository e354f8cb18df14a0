/*
 * Response wrapping one user's profile under the "answer_user" key.
 */
package com.selsavex.zixun.model.qjaccount;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** A user's public page. */
public class InfoUserResultEntity extends BaseEntity {
    /**
     * Null if the key is absent, so check it before reading the profile fields.
     */
    @SerializedName("answer_user")
    private InfoUserEntity answerUser;

    public InfoUserEntity getAnswerUser() {
        return answerUser;
    }
}
