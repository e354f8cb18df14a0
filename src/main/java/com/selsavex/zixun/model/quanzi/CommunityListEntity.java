/*
 * Response listing circles under the "list" key.
 */
package com.selsavex.zixun.model.quanzi;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The circles a user may post in. */
public class CommunityListEntity extends BaseEntity {
    /**
     * Null when the key is absent; each item is a full CommunityItemBean.
     */
    @SerializedName("list")
    private List<CommunityItemBean> list;

    public List<CommunityItemBean> getList() {
        return list;
    }
}
