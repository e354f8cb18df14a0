package com.selsavex.zixun;

/**
 * The daily picks screen that RecommendPresenter serves.
 */
public interface ImageCollectContract {

    interface ImageCollectView extends BaseView2 {
    }
}
