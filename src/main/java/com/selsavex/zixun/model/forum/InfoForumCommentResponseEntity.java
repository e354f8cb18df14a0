package com.selsavex.zixun.model.forum;

import com.selsavex.zixun.model.BaseEntity;

public class InfoForumCommentResponseEntity extends BaseEntity {
}
