/*
 * Gson builds one question's page from the JSON: its id, title, complement, browse count, check
 * status, images, labels, share data and whether the reader collected it. Every field is read-only
 * here, so nothing in this class changes hasCollected after parsing.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ShareEntity;
import java.util.List;

/** A question's page. */
public class QuestionDetailEntity extends BaseEntity {
    /**
     * The id is an int here, while QuestionEntity and WaitAnswerEntity carry question ids as
     * strings, so code that moves an id between them must convert it.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("complement")
    private String complement;
    @SerializedName("browse_count")
    private int browseCount;
    /**
     * checkStatus is a plain int with no named values in this class.
     */
    @SerializedName("check_status")
    private int checkStatus;
    @SerializedName("image_list")
    private List<ImageEntity> imageList;
    @SerializedName("label_list")
    private List<String> labelList;
    @SerializedName("share")
    private ShareEntity share;
    @SerializedName("has_collected")
    private boolean hasCollected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getComplement() {
        return complement;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public List<ImageEntity> getImageList() {
        return imageList;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public ShareEntity getShare() {
        return share;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }
}
