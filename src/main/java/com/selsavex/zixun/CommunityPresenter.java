/*
 * Connects the community screen to CommunityRepository. The item and detail loads hand the
 * repository's observable and the caller's listener to subscribeRemote, so the listener gets the
 * result. Like and unlike run their request on the IO scheduler, take the response on the main
 * thread and register it through addDisposable. The view's like state changes only when the
 * response status is "success".
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.community.CommunityDetailEntity;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;

import java.util.HashMap;

public class CommunityPresenter extends BaseRepositoryPresenter<CommunityRepository, CommunityContract.CommunityView> {

    public CommunityPresenter(CommunityContract.CommunityView view) {
        super(view);
    }

    public void loadCommunityItem(String id, RemoteCallbacks.RemoteResultListener<CommunityItemBean, Error> listener) {
        subscribeRemote(model.fetchCommunityItem(id), listener);
    }

    public void loadCommunityDetail(String id, RemoteCallbacks.RemoteResultListener<CommunityDetailEntity, Error> listener){
        subscribeRemote(model.fetchCommunityDetail(id), listener);
    }

    /**
     * Only a result consumer is attached. A failed request, or a status other than "success",
     * leaves the shown like state as it was.
     */
    public void likeCommunity(HashMap<String, Object> params) {
        addDisposable(model.like(params)
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribeOnNext(new ResultConsumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity entity) throws Exception {
                        // The string literal comes first, so a null status counts as not
                        // successful instead of throwing.
                        if (entity != null && "success".equals(entity.getStatus())) {
                            view.setLiked(true);
                        }
                    }
                }));
    }

    public void unlikeCommunity(HashMap<String, Object> params) {
        addDisposable(model.unlike(params)
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribeOnNext(new ResultConsumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity entity) throws Exception {
                        // The mirror of likeCommunity: only a "success" status turns the like
                        // state off.
                        if (entity != null && "success".equals(entity.getStatus())) {
                            view.setLiked(false);
                        }
                    }
                }));
    }
}
