/*
 * A named group whose item_list holds TopicFilterItemEntity labels; name has no @SerializedName,
 * so Gson matches it by the field's own name.
 */
package com.selsavex.zixun.model.topic;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A group of topic filter labels.
 */
public class TopicFilterGroupEntity {

    private String name;
    @SerializedName("item_list")
    private List<TopicFilterItemEntity> itemList;

    public String getName() {
        return name;
    }

    public List<TopicFilterItemEntity> getItemList() {
        return itemList;
    }
}
