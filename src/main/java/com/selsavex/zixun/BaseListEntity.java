package com.selsavex.zixun;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * An API answer that lists records page by page.
 */
public class BaseListEntity extends BaseEntity {

    @SerializedName("total_records")
    private int totalRecords;

    public BaseListEntity() {
    }

    protected BaseListEntity(Parcel in) {
        super(in);
        totalRecords = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(totalRecords);
    }

    public int getTotalRecords() {
        return totalRecords;
    }
}
