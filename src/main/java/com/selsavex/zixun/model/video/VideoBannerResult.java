package com.selsavex.zixun.model.video;

import com.selsavex.zixun.model.BaseEntity;

public class VideoBannerResult extends BaseEntity {
}
