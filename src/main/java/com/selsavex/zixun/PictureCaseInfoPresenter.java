/*
 * Loads a design case's designer page data by case id through the shared remote subscription.
 */
package com.selsavex.zixun;

/**
 * A design case's designer page.
 */
public class PictureCaseInfoPresenter extends BaseRepositoryPresenter<RemoteCallbacks, PictureCaseInfoContract.PictureCaseInfoView> {

    public PictureCaseInfoPresenter(PictureCaseInfoContract.PictureCaseInfoView view) {
        super(view);
    }

    /**
     * The result goes straight to the caller's listener.
     */
    public void loadPictureCaseInfo(String caseId, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getPictureCaseInfo(caseId), listener);
    }
}
