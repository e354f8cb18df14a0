/*
 * Each method forwards its arguments untouched to one method of getApi() and returns that call's
 * ApiObservable, so every request key comes from the caller's map, id or entity. The methods cover
 * asking (similar-question check, submit, search, inviting answerers), answering (the wait list,
 * the upload signature, submitting a video answer, answer detail and neighbours) and reactions on
 * an answer (collect, like, oppose, follow, share, delete a comment). No state is kept between
 * calls.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.post.VideoSignEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.model.wenda.AnswerListEntity;
import com.selsavex.zixun.model.wenda.AskInfoEntity;
import com.selsavex.zixun.model.wenda.PayFeeParamEntity;
import com.selsavex.zixun.model.wenda.QuestionCheckEntity;
import com.selsavex.zixun.model.wenda.QuestionDetailEntity;
import com.selsavex.zixun.model.wenda.QuestionListEntity;
import com.selsavex.zixun.model.wenda.QuestionSearchMainListEntity;
import com.selsavex.zixun.model.wenda.QuestionWritingEntity;
import com.selsavex.zixun.model.wenda.ReplierCategoryListEntity;
import com.selsavex.zixun.model.wenda.ReplierListEntity;
import com.selsavex.zixun.model.wenda.ReplyDetailEntity;
import com.selsavex.zixun.model.wenda.ReplyIdsEntity;
import com.selsavex.zixun.model.wenda.WaitAnswerListEntity;

import java.util.HashMap;

/**
 * The Q&A calls: questions, answers, answerers, asking, paying an answerer, video answers.
 */
public class WendaApi extends RemoteCallbacks {

    public ApiObservable<AskInfoEntity> getAskInfo() {
        return getApi().getMyAskInfo();
    }

    /**
     * Sends the caller's params to getWxPayInfo; the returned entity carries the parameters used
     * to pay an answerer.
     */
    public ApiObservable<PayFeeParamEntity> getPayParams(HashMap<String, Object> params) {
        return getApi().getWxPayInfo(params);
    }

    public ApiObservable<QuestionDetailEntity> getQuestionDetail(String questionId) {
        return getApi().getQuestionDetail(questionId);
    }

    /**
     * Any paging keys must already be in params; nothing is added here.
     */
    public ApiObservable<AnswerListEntity> getAnswerList(HashMap params) {
        return getApi().listQuestionAnswers(params);
    }

    /** Collecting a question or an answer */
    public ApiObservable<BaseEntity> postAction(HashMap params) {
        return getApi().collect(params);
    }

    /**
     * Reverses postAction through cancelCollect, using whatever params the caller passes.
     */
    public ApiObservable<BaseEntity> postReverseAction(HashMap params) {
        return getApi().cancelCollect(params);
    }

    /**
     * Calls the same searchQuestions endpoint as getQuestionList below; the two differ only in the
     * params their callers build.
     */
    public ApiObservable<QuestionListEntity> queryQuestionList(HashMap params) {
        return getApi().searchQuestions(params);
    }

    public ApiObservable<QuestionListEntity> getQuestionList(HashMap params) {
        return getApi().searchQuestions(params);
    }

    /**
     * Goes to checkSimilarQuestion with the caller's params and returns a QuestionCheckEntity
     * rather than a plain envelope.
     */
    public ApiObservable<QuestionCheckEntity> checkQuestion(HashMap params) {
        return getApi().checkSimilarQuestion(params);
    }

    /**
     * The whole QuestionWritingEntity is sent as the request, not a map.
     */
    public ApiObservable<BaseEntity> submitQuestion(QuestionWritingEntity question) {
        return getApi().addQuestion(question);
    }

    /**
     * Takes no parameters and hits getHotQuestions; searchQuestions below sends the caller's query
     * through searchQuestionsMain instead.
     */
    public ApiObservable<QuestionSearchMainListEntity> getQuestionSearchMain() {
        return getApi().getHotQuestions();
    }

    public ApiObservable<QuestionSearchMainListEntity> searchQuestions(HashMap params) {
        return getApi().searchQuestionsMain(params);
    }

    public ApiObservable<ReplierCategoryListEntity> getReplierCategoryList() {
        return getApi().getReplierCategories();
    }

    public ApiObservable<ReplierListEntity> getReplierList(HashMap params) {
        return getApi().searchUserList(params);
    }

    /**
     * Forwards to inviteRepliers with the caller's params.
     */
    public ApiObservable<BaseEntity> replyToQuestion(HashMap params) {
        return getApi().inviteRepliers(params);
    }

    /**
     * Reads through getRepliersInvited, filtered by the caller's params.
     */
    public ApiObservable<ReplierListEntity> getReplierSelectList(HashMap params) {
        return getApi().getRepliersInvited(params);
    }

    public ApiObservable<WaitAnswerListEntity> getWaitAnswerList(HashMap<String, Object> params) {
        return getApi().getWaitAnswerList(params);
    }

    /**
     * Sends only the question id to ignoreQuestion; no map is built.
     */
    public ApiObservable<BaseEntity> updateWaitAnswer(String questionId) {
        return getApi().ignoreQuestion(questionId);
    }

    /**
     * Posts through addAnswer; the video fields are whatever params holds.
     */
    public ApiObservable<BaseEntity> submitVideo(HashMap<String, Object> params) {
        return getApi().addAnswer(params);
    }

    /**
     * Fetches the upload signature through getVideoUploadSign, with no arguments.
     */
    public ApiObservable<VideoSignEntity> getVideoSign() {
        return getApi().getVideoUploadSign();
    }

    /** An answer, its comments sorted as asked */
    public ApiObservable<ReplyDetailEntity> getReplyDetail(String replyId, String sort) {
        // Both strings go straight to getReplyDetail; sort is not checked here.
        return getApi().getReplyDetail(replyId, sort);
    }

    /** An answer's comments */
    public ApiObservable<ArticleDetailEntity> getArticleDetail(HashMap params) {
        return getApi().getCommentList(params);
    }

    /** Liking an answer */
    public ApiObservable<CoinEntity> requestCoinReward(HashMap params) {
        // Answers with a CoinEntity rather than a plain BaseEntity, as do the two follow calls
        // below.
        return getApi().supportCoin(params);
    }

    /** Following its author */
    public ApiObservable<CoinEntity> requestCoinBonus(HashMap params) {
        // Forwards to attention with the caller's params.
        return getApi().attention(params);
    }

    /** Unfollowing its author */
    public ApiObservable<CoinEntity> requestCoinGrant(HashMap params) {
        // Forwards to cancelAttention with the caller's params.
        return getApi().cancelAttention(params);
    }

    /** Recording that an answer was shared */
    public ApiObservable<BaseEntity> sendReplyRequest(HashMap params) {
        // Forwards to recordShare with the caller's params.
        return getApi().recordShare(params);
    }

    /** Deleting one's comment on an answer */
    public ApiObservable<BaseEntity> sendReplyUpdate(HashMap params) {
        // Forwards to deleteComment with the caller's params.
        return getApi().deleteComment(params);
    }

    /** Opposing an answer */
    public ApiObservable<BaseEntity> sendReplyEvent(HashMap params) {
        // Forwards to oppose with the caller's params.
        return getApi().oppose(params);
    }

    /**
     * The id is passed to getRecommendedQuestions as it is.
     */
    public ApiObservable<QuestionListEntity> getUserQuestionList(String id) {
        return getApi().getRecommendedQuestions(id);
    }

    /** The ids of the answers before and after one */
    public ApiObservable<ReplyIdsEntity> getReplyIds(HashMap params) {
        // Forwards to getReplySiblings with the caller's params.
        return getApi().getReplySiblings(params);
    }
}
