/*
 * Describes one video entry shown under a category: its id, season number and season text, display
 * number, broadcast time, and the video's id, title, cover and link. Gson maps these from
 * snake_case JSON keys. The class is Parcelable so lists of it can travel inside WarmHomeBean. A
 * Parcel is read by position, so writeToParcel and the parcel constructor must list the nine
 * fields in the same order and with the same types.
 */
package com.selsavex.zixun.model.warm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WHItemBean implements Parcelable {

    public WHItemBean() {
    }

    /**
     * Has no SerializedName, so Gson maps it from the JSON key "id" as it stands.
     */
    private String id;
    /**
     * The int fields stay 0 when their JSON key is absent, while the String fields stay null.
     */
    @SerializedName("season_number")
    private int seasonNumber;
    @SerializedName("season_string")
    private String seasonString;
    @SerializedName("display_number")
    private int displayNumber;
    @SerializedName("broadcast_time")
    private String broadcastTime;
    @SerializedName("video_id")
    private String videoId;
    @SerializedName("video_title")
    private String videoTitle;
    @SerializedName("video_cover_url")
    private String videoCoverUrl;
    @SerializedName("video_link")
    private String videoLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getSeasonString() {
        return seasonString;
    }

    public void setSeasonString(String seasonString) {
        this.seasonString = seasonString;
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(String broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two int fields are written with writeInt between strings. If two writes are swapped
     * without mirroring the swap in the constructor, every later field shifts; for example,
     * seasonNumber would then be read from the bytes of seasonString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.seasonNumber);
        dest.writeString(this.seasonString);
        dest.writeInt(this.displayNumber);
        dest.writeString(this.broadcastTime);
        dest.writeString(this.videoId);
        dest.writeString(this.videoTitle);
        dest.writeString(this.videoCoverUrl);
        dest.writeString(this.videoLink);
    }

    /**
     * Mirrors writeToParcel: it reads id, seasonNumber, seasonString and displayNumber, then
     * broadcastTime, videoId, videoTitle, videoCoverUrl and videoLink.
     */
    protected WHItemBean(Parcel in) {
        this.id = in.readString();
        this.seasonNumber = in.readInt();
        this.seasonString = in.readString();
        this.displayNumber = in.readInt();
        this.broadcastTime = in.readString();
        this.videoId = in.readString();
        this.videoTitle = in.readString();
        this.videoCoverUrl = in.readString();
        this.videoLink = in.readString();
    }

    /**
     * WarmHomeBean passes this creator to createTypedArrayList to rebuild its item list from a
     * parcel.
     */
    public static final Parcelable.Creator<WHItemBean> CREATOR = new Parcelable.Creator<WHItemBean>() {
        @Override
        public WHItemBean createFromParcel(Parcel source) {
            return new WHItemBean(source);
        }

        @Override
        public WHItemBean[] newArray(int size) {
            return new WHItemBean[size];
        }
    };
}
