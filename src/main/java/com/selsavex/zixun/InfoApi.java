/*
 * Maps each profile section to one API request and returns the ApiObservable without subscribing;
 * the caller subscribes. Each params map is passed on unchanged, so the caller's map decides which
 * user and page are fetched.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.article.ArticleListEntity;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.qjaccount.InfoAnswerResultEntity;
import com.selsavex.zixun.model.qjaccount.InfoQuestionResultEntity;
import com.selsavex.zixun.model.qjaccount.InfoUserResultEntity;

import java.util.HashMap;

/**
 * A user's profile and what the user posted, wrote, filmed, answered and asked.
 */
public class InfoApi extends RemoteCallbacks {

    public ApiObservable<InfoUserResultEntity> getUserInfo(String userId) {
        return getApi().getReplierBasicInfo(userId);
    }

    public ApiObservable<PostListEntity> getPosts(HashMap params) {
        return getApi().getHistoryNotes(params);
    }

    /**
     * Articles come from the article search request, called with the caller's params.
     */
    public ApiObservable<ArticleListEntity> getArticles(HashMap params) {
        return getApi().searchArticles(params);
    }

    /**
     * Videos come from listVideoArticles, which returns the same ArticleListEntity type as
     * getArticles.
     */
    public ApiObservable<ArticleListEntity> getVideos(HashMap params) {
        return getApi().listVideoArticles(params);
    }

    public ApiObservable<InfoAnswerResultEntity> getAnswers(HashMap params) {
        return getApi().getHistoryAnswers(params);
    }

    public ApiObservable<InfoQuestionResultEntity> getQuestions(HashMap params) {
        return getApi().getHistoryQuestions(params);
    }
}
