/*
 * Holds one page of category groups (WarmHomeBean) plus a single link string, on top of the paging
 * fields of BaseListEntity. The parcel layout is the base-class fields first, then records, then
 * warmHomeLink. The parcel constructor reads them back in that same order through super(in).
 */
package com.selsavex.zixun.model.warm;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsavex.zixun.BaseListEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WarmHomeListEntity extends BaseListEntity {
    private List<WarmHomeBean> records;

    /**
     * Gson fills this from the "warm_home_link" key; records has no annotation and maps from
     * "records".
     */
    @SerializedName("warm_home_link")
    private String warmHomeLink;

    public List<WarmHomeBean> getRecords() {
        return records;
    }

    public void setRecords(List<WarmHomeBean> records) {
        this.records = records;
    }

    public String getWarmHomeLink() {
        return warmHomeLink;
    }

    public void setWarmHomeLink(String warmHomeLink) {
        this.warmHomeLink = warmHomeLink;
    }

    public WarmHomeListEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first because the parcel constructor calls super(in)
        // before it reads records and the link.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.records);
        dest.writeString(this.warmHomeLink);
    }

    /**
     * Reads the base part through super(in), then the typed list through WarmHomeBean.CREATOR,
     * then the link, matching writeToParcel.
     */
    protected WarmHomeListEntity(Parcel in) {
        super(in);
        this.records = in.createTypedArrayList(WarmHomeBean.CREATOR);
        this.warmHomeLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WarmHomeListEntity> CREATOR = new Parcelable.Creator<WarmHomeListEntity>() {
        @Override
        public WarmHomeListEntity createFromParcel(Parcel source) {
            return new WarmHomeListEntity(source);
        }

        @Override
        public WarmHomeListEntity[] newArray(int size) {
            return new WarmHomeListEntity[size];
        }
    };
}
