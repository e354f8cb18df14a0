package com.selsavex.zixun;

import com.selsavex.zixun.model.home.AdPopupEntity;

/** Hands a loaded popup ad of one home tab (its type) to the home screen. */
public class AdPopupEvent {
    private final int type;
    private final AdPopupEntity entity;

    public AdPopupEvent(int type, AdPopupEntity entity) {
        this.type = type;
        this.entity = entity;
    }

    public int getType() {
        return type;
    }

    public AdPopupEntity getEntity() {
        return entity;
    }
}
