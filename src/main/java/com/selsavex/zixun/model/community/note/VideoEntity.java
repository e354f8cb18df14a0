/*
 * A post's video that Gson reads from video_url, video_preview_url, video_play_time and
 * video_size. It is Parcelable so it can be passed between screens, with the two URLs and the two
 * longs sent in a fixed order.
 */
package com.selsavex.zixun.model.community.note;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A post's video as the server sends it. */
public class VideoEntity implements Parcelable {
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_preview_url")
    private String videoPreviewUrl;
    /**
     * Play time and size have setters but no getters, so outside code can set these values but not
     * read them.
     */
    @SerializedName("video_play_time")
    private long videoPlayTime;
    @SerializedName("video_size")
    private long videoSize;

    public VideoEntity() {
    }

    /**
     * Reads two strings and then two longs, in the order writeToParcel uses; swapping either pair
     * would load one value into another field.
     */
    protected VideoEntity(Parcel in) {
        videoUrl = in.readString();
        videoPreviewUrl = in.readString();
        videoPlayTime = in.readLong();
        videoSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(videoPreviewUrl);
        dest.writeLong(videoPlayTime);
        dest.writeLong(videoSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Android to rebuild a VideoEntity, or an array of them, from a Parcel.
     */
    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPreviewUrl() {
        return videoPreviewUrl;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        this.videoPreviewUrl = videoPreviewUrl;
    }

    public void setVideoPlayTime(long videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }
}
