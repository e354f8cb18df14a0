/*
 * Groups WHItemBean entries under a category name; Gson fills the name from "category_name" and
 * the entries from "data_list". The object is parcelled as the name followed by the typed item
 * list. The list is read back through WHItemBean.CREATOR in the same order.
 */
package com.selsavex.zixun.model.warm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WarmHomeBean implements Parcelable {

    public WarmHomeBean() {
    }

    @SerializedName("category_name")
    private String categoryName;
    /**
     * The JSON key is data_list, while the Java field and its accessors are named list.
     */
    @SerializedName("data_list")
    private List<WHItemBean> list;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<WHItemBean> getList() {
        return list;
    }

    public void setList(List<WHItemBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryName);
        // writeTypedList writes the element count and then each item. For a list of three items,
        // the count 3 is followed by three WHItemBean bodies.
        dest.writeTypedList(this.list);
    }

    protected WarmHomeBean(Parcel in) {
        this.categoryName = in.readString();
        // Reads the count written above and rebuilds each item through WHItemBean.CREATOR. The
        // result is null if a null list was written.
        this.list = in.createTypedArrayList(WHItemBean.CREATOR);
    }

    public static final Parcelable.Creator<WarmHomeBean> CREATOR = new Parcelable.Creator<WarmHomeBean>() {
        @Override
        public WarmHomeBean createFromParcel(Parcel source) {
            return new WarmHomeBean(source);
        }

        @Override
        public WarmHomeBean[] newArray(int size) {
            return new WarmHomeBean[size];
        }
    };
}
