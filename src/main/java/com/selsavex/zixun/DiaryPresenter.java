/*
 * Presenter for diary requests. Each method builds a fresh repository with createRepository and
 * passes its request for labels, the diary list or a diary detail to subscribeRemote. The caller's
 * listener receives the result entity or an Error.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.diary.DiaryDetailResultEntity;
import com.selsavex.zixun.model.diary.ZMDiaryListResultEntity;
import com.selsavex.zixun.model.meitu.LabelListEntity;

import java.util.HashMap;

public class DiaryPresenter extends BaseRepositoryPresenter<DiaryService, AnswerContract.AnswerView> {
    public DiaryPresenter(AnswerContract.AnswerView view) {
        super(view);
    }

    public void fetchLabels(RemoteCallbacks.RemoteResultListener<LabelListEntity, Error> listener) {
        subscribeRemote(createRepository().getLabelList(), listener);
    }

    public void fetchDiaryList(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<ZMDiaryListResultEntity, Error> listener) {
        subscribeRemote(createRepository().getDiaryList(params), listener);
    }

    public void fetchDiaryDetail(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<DiaryDetailResultEntity, Error> listener) {
        subscribeRemote(createRepository().getDiaryDetail(params), listener);
    }
}
