/*
 * Carries one page of recommended-person entries on top of the paging fields of BaseListEntity;
 * records stays null until it is set.
 */
package com.selsavex.zixun.model.video;

import com.selsavex.zixun.BaseListEntity;

import java.util.List;

public class VideoRecommendManResult extends BaseListEntity {
    private List<VideoRecommendManEntity> records;

    public List<VideoRecommendManEntity> getRecords() {
        return records;
    }

    public void setRecords(List<VideoRecommendManEntity> records) {
        this.records = records;
    }

    /**
     * Prints only the records list; the inherited paging fields are not part of the output.
     */
    @Override
    public String toString() {
        return "VideoBannerResult{" +
                "records=" + records +
                '}';
    }
}
