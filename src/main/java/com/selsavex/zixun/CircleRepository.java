package com.selsavex.zixun;

import com.selsavex.zixun.model.CircleIconListEntity;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.post.TopListEntity;
import com.selsavex.zixun.model.quanzi.DailyNewNoteEntity;
import com.selsavex.zixun.model.quanzi.InteractUnreadEntity;

import java.util.HashMap;

/**
 * A forum tab: its icons, posts, top and hot posts, new-post count, unread interactions and banners.
 */
public class CircleRepository extends RemoteCallbacks {

    public ApiObservable<CircleIconListEntity> getCircleIcons() {
        return getApi().getCircleIcons(false);
    }

    public ApiObservable<PostListEntity> getPostList(HashMap<String, Object> params) {
        return getApi().searchNotesByCommunity(params);
    }

    public ApiObservable<InteractUnreadEntity> getInteractUnread(HashMap params) {
        return getApi().interactUnread(params);
    }

    public ApiObservable<DailyNewNoteEntity> getDailyNewNote(String noteDate) {
        return getApi().increaseNoteStatistics(noteDate);
    }

    public ApiObservable<TopListEntity> getTopList() {
        return getApi().getTopNotesList(new HashMap());
    }

    public ApiObservable<PostListEntity> getHotPostList() {
        return getApi().searchHotNotes(new HashMap<String, Object>());
    }

    public ApiObservable<BannerAdEntity> getBannerAds(int channelType) {
        return getApi().getBannerAds(channelType, false);
    }
}
