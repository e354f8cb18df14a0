package com.selsavex.zixun.model.home;

import com.selsavex.zixun.model.BaseEntity;

public class VideoListEntity extends BaseEntity {

    public static class VideoBean {
    }
}
