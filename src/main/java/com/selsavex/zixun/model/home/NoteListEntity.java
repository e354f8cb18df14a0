package com.selsavex.zixun.model.home;

import com.selsavex.zixun.model.BaseEntity;

public class NoteListEntity extends BaseEntity {

    public static class NoteBean {
    }
}
