/*
 * Parses a reply whose result key holds one MedalEntity; a missing key leaves result null.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The user's medals. */
public class MedalResult extends BaseEntity {
    @SerializedName("result")
    private MedalEntity result;

    public MedalEntity getResult() {
        return result;
    }
}
