/*
 * Carries one page of VideoSpeciaEntity records on top of the paging fields of BaseListEntity;
 * records stays null until it is set.
 */
package com.selsavex.zixun.model.video;

import com.selsavex.zixun.BaseListEntity;

import java.util.List;

public class VideoSpeciaResult extends BaseListEntity {

    private List<VideoSpeciaEntity> records;

    public List<VideoSpeciaEntity> getRecords() {
        return records;
    }

    public void setRecords(List<VideoSpeciaEntity> records) {
        this.records = records;
    }

    /**
     * Prints only records; the inherited paging fields are left out.
     */
    @Override
    public String toString() {
        return "VideoSpeciaResult{" +
                "records=" + records +
                '}';
    }
}
