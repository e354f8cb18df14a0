/*
 * Models one filter label that Gson parses and that Android passes through Parcels, with every
 * field settable so labels can also be built in code. writeToParcel and the protected Parcel
 * constructor handle the five strings in one fixed order, and CREATOR connects them for Android's
 * unparcelling.
 */
package com.selsavex.zixun.model.meitu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A filter label of a category. */
public class LabelBean implements Parcelable {

    /**
     * Unannotated, so Gson reads it from a key named id; labelId is a separate "label_id" value.
     */
    private String id;
    @SerializedName("label_id")
    private String labelId;
    @SerializedName("label_name")
    private String labelName;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public LabelBean() {
    }

    /**
     * Order must match writeToParcel: id, labelId, labelName, categoryId, categoryName; any
     * mismatch would silently swap values.
     */
    protected LabelBean(Parcel in) {
        id = in.readString();
        labelId = in.readString();
        labelName = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
    }

    /**
     * Android requires this exact name to recreate labels; newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<LabelBean> CREATOR = new Creator<LabelBean>() {
        @Override
        public LabelBean createFromParcel(Parcel in) {
            return new LabelBean(in);
        }

        @Override
        public LabelBean[] newArray(int size) {
            return new LabelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(labelId);
        dest.writeString(labelName);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
    }
}
