/*
 * A circle reference that Gson reads from id, title, icon_url and link. It is Parcelable so it can
 * be carried in an Intent or Bundle, and the Parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.selsavex.zixun.model.community;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A circle (community) as posts and lists name it. */
public class CommunityBaseEntity implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("link")
    private String link;

    public CommunityBaseEntity() {
    }

    /**
     * Reads the four strings in exactly the order writeToParcel writes them, so a new field must
     * be added at the same position in both.
     */
    protected CommunityBaseEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this CREATOR to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<CommunityBaseEntity> CREATOR = new Creator<CommunityBaseEntity>() {
        @Override
        public CommunityBaseEntity createFromParcel(Parcel in) {
            return new CommunityBaseEntity(in);
        }

        @Override
        public CommunityBaseEntity[] newArray(int size) {
            return new CommunityBaseEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
