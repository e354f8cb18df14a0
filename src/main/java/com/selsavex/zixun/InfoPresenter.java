/*
 * Routes the requests of a user profile screen to InfoApi. Each method takes the caller's
 * parameters instead of reading them from the view, builds the request through the repository, and
 * lets subscribeRemote deliver the typed result or an Error to the given listener. The fragments
 * reuse one parameter map across pages, so the same map instance may arrive on every call.
 */
package com.selsavex.zixun;

import androidx.annotation.NonNull;

import com.selsavex.zixun.model.article.ArticleListEntity;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.qjaccount.InfoAnswerResultEntity;
import com.selsavex.zixun.model.qjaccount.InfoQuestionResultEntity;
import com.selsavex.zixun.model.qjaccount.InfoUserResultEntity;

import java.util.HashMap;

public class InfoPresenter extends BaseRepositoryPresenter<InfoApi, UserInfoContract.UserInfoView> {
    public InfoPresenter(@NonNull UserInfoContract.UserInfoView view){
        super(view);
    }

    /**
     * The only call here that takes a bare user id instead of a parameter map.
     */
    public void loadUserInfo(String userId, RemoteCallbacks.RemoteResultListener<InfoUserResultEntity, Error> listener) {
        subscribeRemote(repository.getUserInfo(userId), listener);
    }

    public void loadPosts(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<PostListEntity, Error> listener) {
        subscribeRemote(repository.getPosts(params), listener);
    }

    public void loadArticles(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<ArticleListEntity, Error> listener) {
        subscribeRemote(repository.getArticles(params), listener);
    }

    /**
     * Videos come back as ArticleListEntity, the same type used for articles.
     */
    public void loadVideos(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<ArticleListEntity, Error> listener) {
        subscribeRemote(repository.getVideos(params), listener);
    }

    public void loadAnswers(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<InfoAnswerResultEntity, Error> listener) {
        subscribeRemote(repository.getAnswers(params), listener);
    }

    public void loadQuestions(HashMap<String, Object> params, RemoteCallbacks.RemoteResultListener<InfoQuestionResultEntity, Error> listener) {
        subscribeRemote(repository.getQuestions(params), listener);
    }
}
