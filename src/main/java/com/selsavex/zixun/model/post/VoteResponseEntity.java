/*
 * Response wrapping the saved vote under the "vote" key.
 */
package com.selsavex.zixun.model.post;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** A vote as saved. */
public class VoteResponseEntity extends BaseEntity {
    /**
     * Null when the response has no "vote" key.
     */
    @SerializedName("vote")
    private VoteEntity vote;

    public VoteEntity getVote() {
        return vote;
    }
}
