package com.selsavex.zixun;

/**
 * The expert screens (categories, followed users, the popular list) that DarenCategoryPresenter serves.
 */
public interface CategoryResultContract {

    interface CategoryResultCallback extends BaseView2 {
    }
}
