package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The ids of the answers before and after one answer. */
public class ReplyIdsEntity extends BaseEntity {
    @SerializedName("pre_list")
    private List<String> preList;
    @SerializedName("next_list")
    private List<String> nextList;

    public List<String> getPreList() {
        return preList;
    }

    public List<String> getNextList() {
        return nextList;
    }
}
