package com.selsavex.zixun.model.meitu;

import com.selsavex.zixun.model.BaseEntity;

public class InspirationDetailResult extends BaseEntity {
}
