package com.selsavex.zixun;

import java.util.HashMap;

/**
 * An answer of the older Q&A screens: the answer, the ids of its neighbours in the question, the Q&A
 * banners, and collecting the answer last loaded.
 */
public class AnswerDetailPresenter extends BaseRepositoryPresenter<RemoteCallbacks, BaseView2> {

    /** entity_type of an answer */
    private static final int ANSWER = 11;

    private String answerId;

    public AnswerDetailPresenter(BaseView2 view) {
        super(view);
    }

    public void loadDetail(String id, RemoteCallbacks.RemoteResultListener listener) {
        answerId = id;
        subscribeRemote(repository.getApi().getReplyById(id), listener);
    }

    public void fetchReplyIds(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getReplySiblings(params), listener);
    }

    public void loadBannerList(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getQuestionBanner(), listener);
    }

    public void collect(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().collect(collectParams()), listener);
    }

    public void cancelCollect(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().cancelCollect(collectParams()), listener);
    }

    private HashMap<String, Object> collectParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", answerId);
        params.put("entity_type", ANSWER);
        return params;
    }
}
