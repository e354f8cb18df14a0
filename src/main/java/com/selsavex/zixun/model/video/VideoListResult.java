/*
 * Wraps one page of video list records on top of the shared paging fields of BaseListEntity;
 * records stays null until it is set.
 */
package com.selsavex.zixun.model.video;

import com.selsavex.zixun.BaseListEntity;

import java.util.List;

public class VideoListResult extends BaseListEntity {

    private List<VideoListEntity> records;

    public List<VideoListEntity> getRecords() {
        return records;
    }

    public void setRecords(List<VideoListEntity> records) {
        this.records = records;
    }

    /**
     * Prints only records; the paging fields inherited from BaseListEntity are not included.
     */
    @Override
    public String toString() {
        return "VideoListResult{" +
                "records=" + records +
                '}';
    }
}
