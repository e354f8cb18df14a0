package com.selsavex.zixun.model.post;

import com.selsavex.zixun.model.BaseEntity;

public class VoteResponseEntity extends BaseEntity {
}
