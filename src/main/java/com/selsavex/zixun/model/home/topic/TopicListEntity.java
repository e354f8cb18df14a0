/*
 * A page of topics; with no annotation, list is read under its own field name by default.
 */
package com.selsavex.zixun.model.home.topic;

import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/**
 * A page of topics.
 */
public class TopicListEntity extends BaseEntity {

    private List<TopicEntity> list;

    public List<TopicEntity> getList() {
        return list;
    }
}
