/*
 * Parses a reply whose group_list key holds the TopicFilterGroupEntity groups, each with its own
 * labels; a missing key leaves the list null.
 */
package com.selsavex.zixun.model.topic;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/**
 * The topic filter groups.
 */
public class TopicFilterListEntity extends BaseEntity {

    @SerializedName("group_list")
    private List<TopicFilterGroupEntity> groupList;

    public List<TopicFilterGroupEntity> getGroupList() {
        return groupList;
    }
}
