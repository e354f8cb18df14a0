/*
 * Carries one ad as four bean properties and passes it between components as a Parcelable. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances and arrays from parcels.
 */
package com.quavavo.o2o.index.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad of a home-page position (from advertising/info): its position id, image, link and texts.
 */
public class Advertising implements Parcelable {

    private String pos_id;
    private String img;
    private String link;
    private List<String> strings;

    public Advertising() {
    }

    /**
     * The read order must match writeToParcel: pos_id, img, link, strings. Reordering either side
     * would put values into the wrong fields.
     */
    protected Advertising(Parcel in) {
        pos_id = in.readString();
        img = in.readString();
        link = in.readString();
        strings = in.createStringArrayList();
    }

    public String getPos_id() {
        return pos_id;
    }

    public void setPos_id(String pos_id) {
        this.pos_id = pos_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public List<String> getStrings() {
        return strings;
    }

    public void setStrings(List<String> strings) {
        this.strings = strings;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pos_id);
        dest.writeString(img);
        dest.writeString(link);
        // A null list is written as empty, so an ad read back from a parcel has an empty list
        // rather than null.
        dest.writeStringList(strings == null ? new ArrayList<String>() : strings);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays when reading parcels.
     */
    public static final Creator<Advertising> CREATOR = new Creator<Advertising>() {
        @Override
        public Advertising createFromParcel(Parcel in) {
            return new Advertising(in);
        }

        @Override
        public Advertising[] newArray(int size) {
            return new Advertising[size];
        }
    };
}
