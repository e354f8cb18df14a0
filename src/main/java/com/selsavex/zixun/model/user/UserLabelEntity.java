/*
 * Holds a user's label data (decoration stage, house type and a list of decoration styles), filled
 * by Gson from the snake_case JSON keys and passed between Android components as a Parcelable. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must always be changed together.
 */
package com.selsavex.zixun.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserLabelEntity implements Parcelable {

    public UserLabelEntity() {
    }

    @SerializedName("decoration_stage")
    private String decorationStage;

    @SerializedName("house_type")
    private String houseType;

    @SerializedName("decoration_style_list")
    private List<String> decorationStyleList;

    /**
     * Reads the three fields in the same order writeToParcel wrote them. createStringArrayList
     * returns null when a null list was written, so a missing style list survives the round trip
     * as null.
     */
    protected UserLabelEntity(Parcel in) {
        decorationStage = in.readString();
        houseType = in.readString();
        decorationStyleList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(decorationStage);
        dest.writeString(houseType);
        dest.writeStringList(decorationStyleList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework looks up this static field to rebuild instances from a parcel. It
     * delegates to the protected parcel constructor.
     */
    public static final Creator<UserLabelEntity> CREATOR = new Creator<UserLabelEntity>() {
        @Override
        public UserLabelEntity createFromParcel(Parcel in) {
            return new UserLabelEntity(in);
        }

        @Override
        public UserLabelEntity[] newArray(int size) {
            return new UserLabelEntity[size];
        }
    };

    public String getDecorationStage() {
        return decorationStage;
    }

    public void setDecorationStage(String decorationStage) {
        this.decorationStage = decorationStage;
    }

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public List<String> getDecorationStyleList() {
        return decorationStyleList;
    }

    public void setDecorationStyleList(List<String> decorationStyleList) {
        this.decorationStyleList = decorationStyleList;
    }
}
