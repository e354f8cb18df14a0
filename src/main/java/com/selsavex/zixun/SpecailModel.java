/*
 * Acts as the repository for SpecailPresenter. It returns ApiObservable requests from the
 * inherited getApiService: a detail by id, a list by query map, and a list related to an id.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.SpecailDetailEntity;
import com.selsavex.zixun.model.SpecailListEntity;

import java.util.HashMap;

public class SpecailModel extends RemoteCallbacks {

    public ApiObservable<SpecailDetailEntity> fetchDetail(String id) {
        return getApiService().getSpecailDetail(id);
    }

    public ApiObservable<SpecailListEntity> fetchList(HashMap<String, Object> hashMap) {
        return getApiService().getSpecialList(hashMap);
    }

    /**
     * The id is sent to the related-specials endpoint, not filtered locally.
     */
    public ApiObservable<SpecailListEntity> fetchListByTag(String id) {
        return getApiService().getRelatedSpecials(id);
    }
}
