package com.selsavex.zixun.model.qa;

import com.selsavex.zixun.model.BaseEntity;

public class QABannerResult extends BaseEntity {
}
