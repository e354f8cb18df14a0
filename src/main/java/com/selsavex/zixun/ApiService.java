/*
 * A single shared instance passes each Q&A request to the service that getApi(), inherited from
 * RemoteCallbacks, returns. It hands back that service's ApiObservable without subscribing, so the
 * caller picks the threads and starts the call. Parameter maps go through exactly as the caller
 * built them.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.model.qa.QABannerResult;
import com.selsavex.zixun.model.qa.QAListResult;
import com.selsavex.zixun.model.wenda.AnswerListEntity;
import com.selsavex.zixun.model.wenda.QuestionDetailEntity;

import java.util.HashMap;

/**
 * The Q&A lists, banners and question pages of the older Q&A screens.
 */
public class ApiService extends RemoteCallbacks {

    /**
     * Built once when the class loads, so getInstance always returns this same object.
     */
    private static final ApiService INSTANCE = new ApiService();

    public static ApiService getInstance() {
        return INSTANCE;
    }

    public ApiObservable<QAListResult> getQaList(HashMap params) {
        return getApi().listQuestions(params);
    }

    public ApiObservable<RecmdUserEntity> getRecommendUsers() {
        return getApi().getHotRepliers();
    }

    public ApiObservable<QABannerResult> getQaBanners() {
        return getApi().getQuestionBanner();
    }

    public ApiObservable<QuestionDetailEntity> getQuestionDetail(String questionId) {
        return getApi().getQuestionDetail(questionId);
    }

    public ApiObservable<AnswerListEntity> getAnswerList(HashMap params) {
        return getApi().listQuestionAnswers(params);
    }

    /**
     * Following and unfollowing a question use the service's collect and cancelCollect calls with
     * the caller's params.
     */
    public ApiObservable<BaseEntity> followQuestion(HashMap params) {
        return getApi().collect(params);
    }

    public ApiObservable<BaseEntity> unfollowQuestion(HashMap params) {
        return getApi().cancelCollect(params);
    }

    /** The carrier one-click sign-in's codes, exchanged for a session like other outside sign-ins. */
    public ApiObservable<LoginEntity> loginByTelecom(HashMap params) {
        return getApi().loginByAuth(params);
    }

    /**
     * Gives the same AnswerListEntity shape as getAnswerList, but from the getQualityAnswers call.
     */
    public ApiObservable<AnswerListEntity> getAnswerPage(HashMap params) {
        return getApi().getQualityAnswers(params);
    }
}
