package com.selsavex.zixun.model.qa;

import com.selsavex.zixun.model.BaseEntity;

public class QAListResult extends BaseEntity {
}
