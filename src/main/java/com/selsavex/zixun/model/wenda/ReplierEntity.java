/*
 * Gson fills a user who can be invited, the getters return the fields unchanged, and hasInvite is
 * the one field that can be changed afterwards.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;

/** A user who may be invited to answer a question. */
public class ReplierEntity {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("user_link")
    private String userLink;
    @SerializedName("level")
    private int level;
    @SerializedName("has_invite")
    private boolean hasInvite;

    public String getUserId() {
        return userId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getUserLink() {
        return userLink;
    }

    public int getLevel() {
        return level;
    }

    public boolean isHasInvite() {
        return hasInvite;
    }

    /**
     * Sets the invite mark after parsing; ReplierListEntity's inviteCount is a separate parsed
     * value that does not move when this flag changes, so a caller tracking the count must update
     * it too.
     */
    public void setHasInvite(boolean hasInvite) {
        this.hasInvite = hasInvite;
    }
}
