package com.selsavex.zixun.model.wenda;

import com.selsavex.zixun.model.BaseEntity;

public class QuestionCheckEntity extends BaseEntity {
}
