/*
 * Loads circle data from CircleRepository, one request per method. Each request is handed, with
 * the caller's listener, to subscribeRemote. loadPosts and loadUnread read their parameter maps
 * from the view at call time, so the view must have those values ready before either is called.
 * The other methods take their inputs as arguments or need none, and the presenter holds no state.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.CircleIconListEntity;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.post.TopListEntity;
import com.selsavex.zixun.model.quanzi.DailyNewNoteEntity;
import com.selsavex.zixun.model.quanzi.InteractUnreadEntity;

public class CircleListPresenter extends BaseRepositoryPresenter<CircleRepository, CircleContract.CircleView> {

    public CircleListPresenter(CircleContract.CircleView view) {
        super(view);
    }

    public void loadCircleIcons(RemoteCallbacks.RemoteResultListener<CircleIconListEntity, Error> listener) {
        subscribeRemote(repository.getCircleIcons(), listener);
    }

    public void loadPosts(RemoteCallbacks.RemoteResultListener<PostListEntity, Error> listener) {
        subscribeRemote(repository.getPostList(view.getPostParams()), listener);
    }

    public void loadUnread(RemoteCallbacks.RemoteResultListener<InteractUnreadEntity, Error> listener) {
        subscribeRemote(repository.getInteractUnread(view.getUnreadParams()), listener);
    }

    /**
     * noteDate is forwarded unchanged, with no format check here.
     */
    public void loadDailyNote(String noteDate, RemoteCallbacks.RemoteResultListener<DailyNewNoteEntity, Error> listener) {
        subscribeRemote(repository.getDailyNewNote(noteDate), listener);
    }

    public void loadTopList(RemoteCallbacks.RemoteResultListener<TopListEntity, Error> listener) {
        subscribeRemote(repository.getTopList(), listener);
    }

    public void loadHotPosts(RemoteCallbacks.RemoteResultListener<PostListEntity, Error> listener) {
        subscribeRemote(repository.getHotPostList(), listener);
    }

    /**
     * width goes to the repository's banner request unchanged.
     */
    public void loadBanners(int width, RemoteCallbacks.RemoteResultListener<BannerAdEntity, Error> listener) {
        subscribeRemote(repository.getBannerAds(width), listener);
    }
}
