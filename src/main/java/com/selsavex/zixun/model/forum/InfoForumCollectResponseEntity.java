package com.selsavex.zixun.model.forum;

import com.selsavex.zixun.model.BaseEntity;

public class InfoForumCollectResponseEntity extends BaseEntity {
}
