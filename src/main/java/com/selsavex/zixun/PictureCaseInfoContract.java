package com.selsavex.zixun;

/**
 * A design case's designer page that PictureCaseInfoPresenter serves.
 */
public interface PictureCaseInfoContract {

    interface PictureCaseInfoView extends BaseView2 {
    }
}
