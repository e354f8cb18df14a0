/*
 * Carries a page's share card, filled by Gson from the snake_case keys and passed between Android
 * components as a Parcelable.
 */
package com.selsavex.zixun.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** What a share of a page shows: title, text, image and link. */
public class ShareEntity implements Parcelable {
    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("share_desc")
    private String shareDesc;
    @SerializedName("share_img_url")
    private String shareImgUrl;
    @SerializedName("share_link")
    private String shareLink;

    public ShareEntity() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; changing one order
     * without the other moves every value into the wrong field.
     */
    protected ShareEntity(Parcel in) {
        shareTitle = in.readString();
        shareDesc = in.readString();
        shareImgUrl = in.readString();
        shareLink = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareTitle);
        dest.writeString(shareDesc);
        dest.writeString(shareImgUrl);
        dest.writeString(shareLink);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static final CREATOR by name to rebuild the object from a Parcel;
     * newArray makes typed arrays of it.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getShareLink() {
        return shareLink;
    }
}
