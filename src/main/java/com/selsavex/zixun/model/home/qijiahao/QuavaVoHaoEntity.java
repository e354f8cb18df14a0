/*
 * One page of the authors' feed parsed from "records"; each QuavaVoHaoItemBean carries its own
 * item_type for picking a layout.
 */
package com.selsavex.zixun.model.home.qijiahao;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** A page of the authors' feed. */
public class QuavaVoHaoEntity extends BaseEntity {
    @SerializedName("records")
    private List<QuavaVoHaoItemBean> records;

    public List<QuavaVoHaoItemBean> getRecords() {
        return records;
    }
}
