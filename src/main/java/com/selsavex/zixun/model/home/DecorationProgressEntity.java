/*
 * Answer holding the decoration stages under list as an ArrayList of DecorationProgressItemEntity,
 * null when that key is absent.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.DecorationProgressItemEntity;
import java.util.ArrayList;

/** The decoration stages of the progress page. */
public class DecorationProgressEntity extends BaseEntity {
    @SerializedName("list")
    private ArrayList<DecorationProgressItemEntity> list;

    public ArrayList<DecorationProgressItemEntity> getList() {
        return list;
    }
}
