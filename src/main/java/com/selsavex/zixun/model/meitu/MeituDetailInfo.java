package com.selsavex.zixun.model.meitu;

import com.selsavex.zixun.model.BaseEntity;

public class MeituDetailInfo extends BaseEntity {

    public static class MeituPicBean {
    }
}
