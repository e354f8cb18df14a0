/*
 * Carries one page of the user's comments, which Gson fills from the answer's "records" array.
 */
package com.selsavex.zixun.model.forum;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of the user's comments. */
public class InfoForumCommentResponseEntity extends BaseEntity {
    @SerializedName("records")
    private List<InfoForumCommentEntity> records;

    /**
     * Null when the answer has no "records" key, since Gson then leaves the field unset.
     */
    public List<InfoForumCommentEntity> getRecords() {
        return records;
    }
}
