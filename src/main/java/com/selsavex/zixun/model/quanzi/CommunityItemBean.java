package com.selsavex.zixun.model.quanzi;

import com.selsavex.zixun.model.BaseEntity;

public class CommunityItemBean extends BaseEntity {

    public static class TopicItemBean {
    }
}
