/*
 * Reply of the version check, passable between components as a Parcelable. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.quavavo.o2o.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reply of the version check: the newest version, its message and download address.
 */
public class CNVResponse implements Parcelable {

    public String version;
    public String message;
    public boolean is_auto_update;
    public String download_url;
    public String channel_code;
    public int status;

    public CNVResponse() {
    }

    protected CNVResponse(Parcel in) {
        version = in.readString();
        message = in.readString();
        // The boolean travels as one byte; any nonzero byte reads as true.
        is_auto_update = in.readByte() != 0;
        download_url = in.readString();
        channel_code = in.readString();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor above; a new field has to be added at the same
        // position in both, or every later field is read wrongly.
        dest.writeString(version);
        dest.writeString(message);
        dest.writeByte((byte) (is_auto_update ? 1 : 0));
        dest.writeString(download_url);
        dest.writeString(channel_code);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android requires a public static CREATOR field named exactly this to rebuild the object from
     * a Parcel.
     */
    public static final Creator<CNVResponse> CREATOR = new Creator<CNVResponse>() {
        @Override
        public CNVResponse createFromParcel(Parcel in) {
            return new CNVResponse(in);
        }

        @Override
        public CNVResponse[] newArray(int size) {
            return new CNVResponse[size];
        }
    };
}
