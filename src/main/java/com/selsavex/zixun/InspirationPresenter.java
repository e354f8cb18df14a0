/*
 * Each method sends one album request through the repository and passes it, with the raw-typed
 * listener, to subscribeRemote. No state is kept between calls. The request names differ from the
 * method names: collectAtlas calls moveAlbum, cancelCollectAtlas calls deleteAtlases, and
 * loadBaseEntity calls deleteAlbum. Because the listeners are raw-typed, each result's type
 * follows from its request.
 */
package com.selsavex.zixun;

import java.util.HashMap;

/**
 * My albums: the list, an album and its pictures, saving (create, rename), moving pictures to another
 * album, removing pictures, deleting an album.
 */
public class InspirationPresenter extends BaseRepositoryPresenter<RemoteCallbacks, InspirationAtlasContract.InspirationAtlasView> {

    public InspirationPresenter(InspirationAtlasContract.InspirationAtlasView view) {
        super(view);
    }

    public void loadAtlasByParams(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        // The params map goes unchanged to getAtlasListByCategory.
        subscribeRemote(repository.getApi().getAtlasListByCategory(params), listener);
    }

    public void loadInspirationDetail(String id, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getInspirationDetail(id), listener);
    }

    public void loadMeituList(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().getInspirationPhotoList(params), listener);
    }

    public void saveAtlas(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().saveAtlas(params), listener);
    }

    public void collectAtlas(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        // Sends params to moveAlbum, the request that moves pictures to another album.
        subscribeRemote(repository.getApi().moveAlbum(params), listener);
    }

    public void cancelCollectAtlas(HashMap params, RemoteCallbacks.RemoteResultListener listener) {
        // Sends params to deleteAtlases, the request that removes pictures.
        subscribeRemote(repository.getApi().deleteAtlases(params), listener);
    }

    /** Deletes the album */
    public void loadBaseEntity(String id, RemoteCallbacks.RemoteResultListener listener) {
        subscribeRemote(repository.getApi().deleteAlbum(id), listener);
    }
}
