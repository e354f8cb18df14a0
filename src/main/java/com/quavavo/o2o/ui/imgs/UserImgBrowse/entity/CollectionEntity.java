/*
 * Holds one collected picture record (id, texts, urls, a position, a count, a favorite flag and an
 * int type) and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must agree field by field on order and kind, and CREATOR links Parcel readers to
 * that constructor. Setters return this, so a record can be built or changed in one chained
 * expression.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectionEntity implements Parcelable {

    private int id;
    private String title;
    private String src;
    private String tuKuUrl;
    private int picUrlPosition;
    private String imgInfo;
    private int picNum;
    private boolean isFavorite = true;//本条是够收藏，默认都是收藏
    private int type = 0;
    /**
     * Parcel readers look up this static field by name. Each createFromParcel call builds a fresh
     * record through the protected Parcel constructor, while newArray only allocates empty slots.
     */
    public static final Creator<CollectionEntity> CREATOR = new Creator<CollectionEntity>() {
        @Override
        public CollectionEntity createFromParcel(Parcel in) {
            return new CollectionEntity(in);
        }

        @Override
        public CollectionEntity[] newArray(int size) {
            return new CollectionEntity[size];
        }
    };

    public CollectionEntity() {
    }

    /**
     * Sets only type; every other field keeps its default, so isFavorite still starts true.
     */
    public CollectionEntity(int type) {
        this.type = type;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, three strings, int, string, int, byte,
     * int. Adding or moving a field on one side alone shifts every later read.
     */
    protected CollectionEntity(Parcel in) {
        id = in.readInt();
        title = in.readString();
        src = in.readString();
        tuKuUrl = in.readString();
        picUrlPosition = in.readInt();
        imgInfo = in.readString();
        picNum = in.readInt();
        // The flag travels as one byte, and any nonzero value reads back as true.
        isFavorite = in.readByte() != 0;
        type = in.readInt();
    }

    public int getId() {
        return id;
    }

    /**
     * Returns this, as every setter here does, so calls such as setId(1).setTitle(t) chain.
     */
    public CollectionEntity setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(src);
        dest.writeString(tuKuUrl);
        dest.writeInt(picUrlPosition);
        dest.writeString(imgInfo);
        dest.writeInt(picNum);
        // Written as 1 or 0 to match the single byte read in the Parcel constructor.
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeInt(type);
    }

    public String getTitle() {
        return title;
    }

    public CollectionEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSrc() {
        return src;
    }

    public CollectionEntity setSrc(String src) {
        this.src = src;
        return this;
    }

    public String getTuKuUrl() {
        return tuKuUrl;
    }

    public CollectionEntity setTuKuUrl(String tuKuUrl) {
        this.tuKuUrl = tuKuUrl;
        return this;
    }

    public int getPicUrlPosition() {
        return picUrlPosition;
    }

    public CollectionEntity setPicUrlPosition(int picUrlPosition) {
        this.picUrlPosition = picUrlPosition;
        return this;
    }

    public String getImgInfo() {
        return imgInfo;
    }

    public CollectionEntity setImgInfo(String imgInfo) {
        this.imgInfo = imgInfo;
        return this;
    }

    public int getPicNum() {
        return picNum;
    }

    public CollectionEntity setPicNum(int picNum) {
        this.picNum = picNum;
        return this;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public CollectionEntity setFavorite(boolean favorite) {
        isFavorite = favorite;
        return this;
    }

    public int getType() {
        return type;
    }

    public CollectionEntity setType(int type) {
        this.type = type;
        return this;
    }

    public static Creator<CollectionEntity> getCREATOR() {
        return CREATOR;
    }
}
