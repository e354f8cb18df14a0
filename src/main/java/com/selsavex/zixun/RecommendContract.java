package com.selsavex.zixun;

/**
 * The home tab's recommended feed (HomeFragment, RecommendFragment) and its HomePresenter.
 */
public interface RecommendContract {

    interface RecommendView extends BaseView2 {
    }
}
