/*
 * Loads today's recommended pictures and likes or unlikes one. like and unlike both build their
 * request through params, so both name a picture the same way, then hand the repository's
 * observable and the listener to subscribeRemote.
 */
package com.selsavex.zixun;

import java.util.HashMap;

/**
 * The daily picks: today's pictures, and liking them.
 */
public class RecommendPresenter extends BaseRepositoryPresenter<RemoteCallbacks, ImageCollectContract.ImageCollectView> {

    /** entity_type of a picture */
    private static final int PICTURE = 2;

    public RecommendPresenter(ImageCollectContract.ImageCollectView view) {
        super(view);
    }

    public void loadRecommend(RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getRecommendedPictures(), listener);
    }

    public void like(String id, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.like(params(id)), listener);
    }

    public void unlike(String id, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.unlike(params(id)), listener);
    }

    /**
     * For id "42" the map is {entity_id: "42", entity_type: 2}; each call builds a fresh map, so
     * no call sees another's entries.
     */
    private static HashMap<String, Object> params(String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", id);
        params.put("entity_type", PICTURE);
        return params;
    }
}
