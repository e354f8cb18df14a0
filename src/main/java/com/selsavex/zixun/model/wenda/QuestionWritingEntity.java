/*
 * Holds a question draft as a mutable object with Gson names, so it can be filled by setters and
 * written to or read from JSON under the title, complement, image_list and invited_user_id keys.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.ImageEntity;
import java.util.List;

/** A question being written (kept as a draft). */
public class QuestionWritingEntity {
    @SerializedName("title")
    private String title;
    @SerializedName("complement")
    private String complement;
    @SerializedName("image_list")
    private List<ImageEntity> imageList;
    @SerializedName("invited_user_id")
    private String invitedUserId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public List<ImageEntity> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageEntity> imageList) {
        this.imageList = imageList;
    }

    /**
     * invitedUserId has a setter but no getter here; its value leaves this object through Gson's
     * invited_user_id key.
     */
    public void setInvitedUserId(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }
}
