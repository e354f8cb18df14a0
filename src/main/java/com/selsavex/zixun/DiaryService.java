/*
 * Passes diary requests straight to the shared API from RemoteCallbacks and returns the resulting
 * observables. The param maps go through unchanged, so callers build the query keys.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.diary.DiaryDetailResultEntity;
import com.selsavex.zixun.model.diary.ZMDiaryListResultEntity;
import com.selsavex.zixun.model.meitu.LabelListEntity;
import java.util.HashMap;

/**
 * Decoration diaries: their labels, lists and details.
 */
public class DiaryService extends RemoteCallbacks {

    public ApiObservable<LabelListEntity> getLabelList() {
        return getApi().getDiaryCatorgory();
    }

    public ApiObservable<ZMDiaryListResultEntity> getDiaryList(HashMap<String, Object> params) {
        return getApi().searchDiaries(params);
    }

    public ApiObservable<DiaryDetailResultEntity> getDiaryDetail(HashMap<String, Object> params) {
        return getApi().getDiaryDetail(params);
    }
}
