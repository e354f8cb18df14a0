/*
 * Reads the contest sign-up count from apply_count plus an int result; both are 0 when absent.
 */
package com.selsavex.zixun.model.community;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * The designer contest's sign-up count.
 */
public class ContestCountEntity extends BaseEntity {

    @SerializedName("apply_count")
    private int applyCount;
    /**
     * Has no annotation, so it is read from the key named after the field.
     */
    private int result;

    public int getApplyCount() {
        return applyCount;
    }

    public int getResult() {
        return result;
    }
}
