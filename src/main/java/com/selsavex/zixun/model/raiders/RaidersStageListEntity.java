/*
 * Response listing every decoration stage under "raiders_stage_list".
 */
package com.selsavex.zixun.model.raiders;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The decoration stages with their guide categories. */
public class RaidersStageListEntity extends BaseEntity {
    /**
     * Null if the key is missing; order follows the server's array.
     */
    @SerializedName("raiders_stage_list")
    private List<RaidersStageEntity> raidersStageList;

    public List<RaidersStageEntity> getRaidersStageList() {
        return raidersStageList;
    }
}
