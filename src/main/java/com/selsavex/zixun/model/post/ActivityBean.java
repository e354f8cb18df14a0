/*
 * Carries an image URL and a target page, filled by Gson from JSON and passed between Android
 * components through Parcelable. The parcel constructor must read the two strings in the order
 * writeToParcel writes them, since a Parcel keeps values by position, not by name.
 */
package com.selsavex.zixun.model.post;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A hot activity shown on top of the forum list. */
public class ActivityBean implements Parcelable {
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("target_page")
    private String targetPage;

    public ActivityBean() {
    }

    /**
     * Reads imageUrl, then targetPage; swapping these lines without swapping the writes would put
     * each value into the other field.
     */
    protected ActivityBean(Parcel in) {
        imageUrl = in.readString();
        targetPage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(targetPage);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityBean> CREATOR = new Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel in) {
            return new ActivityBean(in);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetPage() {
        return targetPage;
    }
}
