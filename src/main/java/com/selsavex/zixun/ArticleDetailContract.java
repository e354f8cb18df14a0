/*
 * Declares the view that ArticleDetailPresenter reads its request data from: an article id and one
 * params map for each kind of request.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface ArticleDetailContract {
    interface ArticleDetailView extends BaseView2 {
        String getArticleId();

        HashMap<String, Object> getCoinParams();

        HashMap<String, Object> getFollowParams();

        HashMap<String, Object> getVideoParams();

        HashMap<String, Object> getDetailParams();
    }
}
