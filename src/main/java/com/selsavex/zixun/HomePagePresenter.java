package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.CheckDecorationEntity;
import com.selsavex.zixun.model.home.HomePageEntity;
import com.selsavex.zixun.model.home.HomeRecommendEntity;

import java.util.HashMap;

/**
 * The decoration home page (HomePageFragment): the index page, the user's decoration stage check
 * and change, and the recommended list, each result handed to its listener on the main thread.
 */
public class HomePagePresenter extends BasePresenter<RemoteCallbacks, BaseView> {

    public HomePagePresenter(BaseView view) {
        super(new RemoteCallbacks(), view);
    }

    public void getHomePage(RemoteCallbacks.RemoteResultListener<HomePageEntity, Error> listener) {
        deliver(repository.getApi().getHomePage(false), listener);
    }

    public void checkDecoration(RemoteCallbacks.RemoteResultListener<CheckDecorationEntity, Error> listener) {
        deliver(repository.getApi().checkDecorationSchedule(), listener);
    }

    public void updateStage(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener) {
        deliver(repository.getApi().changeDecorationSchedule(params), listener);
    }

    public void getRecommend(HashMap<String, String> params, RemoteCallbacks.RemoteResultListener<HomeRecommendEntity, Error> listener) {
        deliver(repository.getApi().getHomeRecommend(new HashMap<String, Object>(params), false), listener);
    }
}
