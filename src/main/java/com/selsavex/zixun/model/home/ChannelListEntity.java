package com.selsavex.zixun.model.home;

import com.selsavex.zixun.model.BaseEntity;

public class ChannelListEntity extends BaseEntity {
}
