/*
 * Holds an identity-check reply that Gson fills from the JSON keys given in each @SerializedName,
 * on top of what BaseEntity holds. It has getters only, so its values come from parsing alone.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The user's identity check: its state and what was sent. */
public class AuthenticResult extends BaseEntity {
    @SerializedName("verify_status")
    private int verifyStatus;
    @SerializedName("id_name")
    private String idName;
    @SerializedName("id_number")
    private String idNumber;
    @SerializedName("id_img_front")
    private String idImgFront;
    @SerializedName("id_img_back")
    private String idImgBack;

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public String getIdName() {
        return idName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdImgFront() {
        return idImgFront;
    }

    public String getIdImgBack() {
        return idImgBack;
    }
}
