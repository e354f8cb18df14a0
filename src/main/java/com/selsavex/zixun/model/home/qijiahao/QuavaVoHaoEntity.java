package com.selsavex.zixun.model.home.qijiahao;

import com.selsavex.zixun.model.BaseEntity;

public class QuavaVoHaoEntity extends BaseEntity {
}
