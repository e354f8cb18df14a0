/*
 * Gson fills the three envelope fields, two of them renamed through SerializedName, and subclasses
 * add their payload on top. isSuccess accepts either of the server's two success signals. The
 * Parcel constructor and writeToParcel must keep the same order (message, code, status), or a
 * parcel reads back shifted values.
 */
package com.selsavex.zixun.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every zixun API answer: status code, status word and message.
 */
public class BaseEntity implements Parcelable {

    @SerializedName("msg")
    private String message;
    @SerializedName("status_code")
    private int statusCode;
    private String status;

    public BaseEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; it is protected so subclasses can call it
     * before reading their own fields.
     */
    protected BaseEntity(Parcel in) {
        message = in.readString();
        statusCode = in.readInt();
        status = in.readString();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Either check is enough. For example, code 200 with any status word succeeds, and code 0 with
     * status "success" also succeeds. TextUtils.equals treats a null status as unequal rather than
     * throwing.
     */
    public boolean isSuccess() {
        return statusCode == 200 || TextUtils.equals(status, "success");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(statusCode);
        dest.writeString(status);
    }
}
