/*
 * Holds the user's nick name, photo URL and honor_list of MedalBean entries, all filled by Gson;
 * MedalResult carries it under result.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The user's medals. */
public class MedalEntity {
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("honor_list")
    private List<MedalBean> honorList;

    public String getNickName() {
        return nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public List<MedalBean> getHonorList() {
        return honorList;
    }
}
