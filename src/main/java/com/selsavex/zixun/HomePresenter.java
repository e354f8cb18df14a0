/*
 * Each method starts one request from the repository's API and passes the observable and listener
 * to subscribeRemote. No state is shared between calls, so they are independent and may run in any
 * order. Every request here passes false as its flag argument. getBrandBanner is getAdList with
 * the channel fixed to HOME_AD_CHANNEL.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.DesignCaseListEntity;
import com.selsavex.zixun.model.home.DiaryListEntity;
import com.selsavex.zixun.model.home.NoteListEntity;
import com.selsavex.zixun.model.home.SpecialArticleEntity;
import com.selsavex.zixun.model.home.VideoListEntity;
import com.selsavex.zixun.model.home.WendaHomeListEntity;
import com.selsavex.zixun.model.meitu.MeituListEntity;

/**
 * Loads the sections of the home tab's recommended feed from the index endpoints and the ad
 * banners, each result handed to its listener on the main thread.
 */
public class HomePresenter extends BaseRepositoryPresenter<RemoteCallbacks, RecommendContract.RecommendView> {

    /** The home tab's ad slot: its icon grid, brand and warm-home banners. */
    private static final int HOME_AD_CHANNEL = 25;

    /**
     * The view goes to BaseRepositoryPresenter, which supplies the repository that every method
     * here reads.
     */
    public HomePresenter(RecommendContract.RecommendView view) {
        super(view);
    }

    /**
     * channelId selects the ad slot; passing 25 makes the same request that getBrandBanner makes.
     */
    public void getAdList(int channelId, RemoteCallbacks.RemoteResultListener<BannerAdEntity, Error> listener) {
        subscribeRemote(repository.getApi().getBannerAds(channelId, false), listener);
    }

    public void getBrandBanner(RemoteCallbacks.RemoteResultListener<BannerAdEntity, Error> listener) {
        subscribeRemote(repository.getApi().getBannerAds(HOME_AD_CHANNEL, false), listener);
    }

    public void getSpecialArticles(RemoteCallbacks.RemoteResultListener<SpecialArticleEntity, Error> listener) {
        subscribeRemote(repository.getApi().getSpecialArticles(false), listener);
    }

    public void getDesignCases(RemoteCallbacks.RemoteResultListener<DesignCaseListEntity, Error> listener) {
        subscribeRemote(repository.getApi().getDesignCases(false), listener);
    }

    public void getMeituList(RemoteCallbacks.RemoteResultListener<MeituListEntity, Error> listener) {
        // The picture list comes from the picture home request, getPictureHome.
        subscribeRemote(repository.getApi().getPictureHome(false), listener);
    }

    public void getDiaryList(RemoteCallbacks.RemoteResultListener<DiaryListEntity, Error> listener) {
        subscribeRemote(repository.getApi().getDiaryHome(false), listener);
    }

    public void getVideoList(RemoteCallbacks.RemoteResultListener<VideoListEntity, Error> listener) {
        subscribeRemote(repository.getApi().getVideoHome(false), listener);
    }

    public void getNoteList(RemoteCallbacks.RemoteResultListener<NoteListEntity, Error> listener) {
        // Notes come from getNoteHome and are delivered as a NoteListEntity.
        subscribeRemote(repository.getApi().getNoteHome(false), listener);
    }

    public void getWendaList(RemoteCallbacks.RemoteResultListener<WendaHomeListEntity, Error> listener) {
        // The wenda list comes from the question home request, getQuestionHome.
        subscribeRemote(repository.getApi().getQuestionHome(false), listener);
    }
}
