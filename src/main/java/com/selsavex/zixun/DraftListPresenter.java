package com.selsavex.zixun;

/**
 * The drafts box: the user's saved drafts page by page (the view gives the page), and deleting one.
 */
public class DraftListPresenter extends BaseRepositoryPresenter<RemoteCallbacks, ListPageContract.ListPageView> {

    public DraftListPresenter(ListPageContract.ListPageView view) {
        super(view);
    }

    public void fetchDrafts(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getHistoryDrafts(view.buildRequestParams()), listener);
    }

    public void removeDraft(RemoteCallbacks.RemoteResultListener listener, String draftId) {
        subscribeRemote(repository.getApi().deleteNote(draftId), listener);
    }
}
