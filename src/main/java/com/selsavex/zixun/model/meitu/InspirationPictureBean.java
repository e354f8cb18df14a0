/*
 * Models one inspiration album that Gson parses and that Android passes through Parcels. Gson
 * builds it with the public no-arg constructor. The Parcel path runs from writeToParcel through
 * CREATOR into the protected constructor, which reads the eight fields back in exactly the written
 * order. Title and description have setters, so in-memory edits travel with the object when it is
 * parcelled.
 */
package com.selsavex.zixun.model.meitu;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** An inspiration album: its pictures' count, cover, text and share page. */
public class InspirationPictureBean implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("image_count")
    private int imageCount;
    @SerializedName("default_status")
    private int defaultStatus;
    @SerializedName("update_time_str")
    private String updateTimeStr;
    @SerializedName("page_url")
    private String pageUrl;

    public InspirationPictureBean() {
    }

    /**
     * Reads strings and ints in the same order writeToParcel writes them; adding a field means
     * adding it at the same place in both, or later fields read the wrong values.
     */
    protected InspirationPictureBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        coverUrl = in.readString();
        imageCount = in.readInt();
        defaultStatus = in.readInt();
        updateTimeStr = in.readString();
        pageUrl = in.readString();
    }

    /**
     * Parcel.writeString accepts null and readString gives it back as null, so absent fields
     * round-trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(coverUrl);
        dest.writeInt(imageCount);
        dest.writeInt(defaultStatus);
        dest.writeString(updateTimeStr);
        dest.writeString(pageUrl);
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild objects from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<InspirationPictureBean> CREATOR = new Creator<InspirationPictureBean>() {
        @Override
        public InspirationPictureBean createFromParcel(Parcel in) {
            return new InspirationPictureBean(in);
        }

        @Override
        public InspirationPictureBean[] newArray(int size) {
            return new InspirationPictureBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getDefaultStatus() {
        return defaultStatus;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
