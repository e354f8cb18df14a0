/*
 * Video metadata for a post, filled by Gson from the snake_case keys or by setters, and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must move
 * the eight fields in the same order and with the same types. CREATOR is the hook the platform
 * uses to rebuild an instance from a Parcel.
 */
package com.selsavex.zixun.model.post;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A video file picked or recorded for a post: its file, cover, length and the upload's id. */
public class VideoFileEntity implements Parcelable {
    @SerializedName("file_id")
    private String fileId;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video_preview_url")
    private String videoPreviewUrl;
    /**
     * A long, like videoSize, so large values read from JSON or a Parcel do not overflow an int.
     * The units are whatever the server or the setter caller uses.
     */
    @SerializedName("video_play_time")
    private long videoPlayTime;
    @SerializedName("video_size")
    private long videoSize;
    @SerializedName("direction")
    private int direction;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public VideoFileEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, two longs, three ints.
     * Adding, removing or reordering a field on one side only shifts every later read and corrupts
     * the object.
     */
    protected VideoFileEntity(Parcel in) {
        fileId = in.readString();
        videoUrl = in.readString();
        videoPreviewUrl = in.readString();
        videoPlayTime = in.readLong();
        videoSize = in.readLong();
        direction = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(videoUrl);
        dest.writeString(videoPreviewUrl);
        dest.writeLong(videoPlayTime);
        dest.writeLong(videoSize);
        dest.writeInt(direction);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Zero says the parcel carries no file descriptors, which holds because only strings and
     * numbers are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this public static field by name to rebuild instances. newArray only
     * sizes an array of nulls for typed array reads.
     */
    public static final Creator<VideoFileEntity> CREATOR = new Creator<VideoFileEntity>() {
        @Override
        public VideoFileEntity createFromParcel(Parcel in) {
            return new VideoFileEntity(in);
        }

        @Override
        public VideoFileEntity[] newArray(int size) {
            return new VideoFileEntity[size];
        }
    };

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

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

    public long getVideoPlayTime() {
        return videoPlayTime;
    }

    public void setVideoPlayTime(long videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
