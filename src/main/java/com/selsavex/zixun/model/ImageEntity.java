/*
 * Holds one media entry that Gson parses and that screens pass to each other as a Parcelable. The
 * Parcel constructor and writeToParcel handle the six fields in the same order (url, width,
 * height, position, video url, video flag) and must stay in step. The boolean travels as a byte: 1
 * for true, 0 for false. CREATOR rebuilds entries through the Parcel constructor.
 */
package com.selsavex.zixun.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** An image (or a video's cover) of a post, answer or comment, with its size. */
public class ImageEntity implements Parcelable {
    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("position")
    private int position;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("video")
    private boolean video;

    public ImageEntity() {
    }

    protected ImageEntity(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        position = in.readInt();
        videoUrl = in.readString();
        // Any non-zero byte reads back as true, which matches the 1 written for a video.
        video = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(position);
        dest.writeString(videoUrl);
        dest.writeByte(video ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel needs this to recreate ImageEntity objects, including inside lists typed by this
     * class; newArray only sizes the array and leaves every slot null.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
