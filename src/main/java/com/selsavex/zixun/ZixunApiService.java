/*
 * Declares the client's HTTP API as a Retrofit interface: Retrofit generates the implementation,
 * and each abstract method becomes one request whose verb and path come from its annotation.
 * Method parameters fill in query strings, path segments, headers or the request body. The methods
 * return one of two types. A Call is run by the caller through execute or enqueue. An
 * ApiObservable needs a call adapter factory that supports it to be registered on the Retrofit
 * instance. Most POST bodies are HashMaps whose keys the caller chooses, so the interface checks
 * nothing about their contents. Several paths are bound to more than one method so the same
 * response can be parsed into different entity types.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.AdEntity;
import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CircleIconListEntity;
import com.selsavex.zixun.model.CollectedStatusEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.GoldEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.ReplyCommentEntity;
import com.selsavex.zixun.model.SpecailDetailEntity;
import com.selsavex.zixun.model.SpecailListEntity;
import com.selsavex.zixun.model.StrategyEntity;
import com.selsavex.zixun.model.VersionUpEntity;
import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.MergeAccountEntity;
import com.selsavex.zixun.model.account.MergeResultEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;
import com.selsavex.zixun.model.article.ArticleDetailInfo;
import com.selsavex.zixun.model.article.ArticleListEntity;
import com.selsavex.zixun.model.bank.BankCardBindSvrEntity;
import com.selsavex.zixun.model.bank.BankSearchSvrEntity;
import com.selsavex.zixun.model.city.CityListEntity;
import com.selsavex.zixun.model.city.GeoCityEntity;
import com.selsavex.zixun.model.coin.CoinAboutLevelSvrEntity;
import com.selsavex.zixun.model.coin.CoinDetailSvrEntity;
import com.selsavex.zixun.model.coin.CoinIntroSvrEntity;
import com.selsavex.zixun.model.community.CommunityDetailEntity;
import com.selsavex.zixun.model.community.ContestApplyEntity;
import com.selsavex.zixun.model.community.ContestCountEntity;
import com.selsavex.zixun.model.community.NoteBannerResultEntity;
import com.selsavex.zixun.model.diary.DiaryDetailResultEntity;
import com.selsavex.zixun.model.diary.ZMDiaryListResultEntity;
import com.selsavex.zixun.model.forum.InfoForumCollectResponseEntity;
import com.selsavex.zixun.model.forum.InfoForumCommentResponseEntity;
import com.selsavex.zixun.model.forum.InfoForumResponseEntity;
import com.selsavex.zixun.model.home.AdPopupEntity;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.ChannelListEntity;
import com.selsavex.zixun.model.home.CheckDecorationEntity;
import com.selsavex.zixun.model.home.DecorationProgressEntity;
import com.selsavex.zixun.model.home.DesignCaseListEntity;
import com.selsavex.zixun.model.home.DiaryListEntity;
import com.selsavex.zixun.model.home.HomePageEntity;
import com.selsavex.zixun.model.home.HomeRecommendEntity;
import com.selsavex.zixun.model.home.NoteListEntity;
import com.selsavex.zixun.model.home.PromotionEntity;
import com.selsavex.zixun.model.home.SpecialArticleEntity;
import com.selsavex.zixun.model.home.VideoListEntity;
import com.selsavex.zixun.model.home.WendaHomeListEntity;
import com.selsavex.zixun.model.home.daren.AccountCategoryEntity;
import com.selsavex.zixun.model.home.qijiahao.QuavaVoHaoEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserEntity;
import com.selsavex.zixun.model.home.topic.TopicListEntity;
import com.selsavex.zixun.model.meitu.FreePlaceEntity;
import com.selsavex.zixun.model.meitu.InspirationAtlasEntity;
import com.selsavex.zixun.model.meitu.InspirationDetailResult;
import com.selsavex.zixun.model.meitu.LabelListEntity;
import com.selsavex.zixun.model.meitu.MeituDetailInfo;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.model.meitu.PictureCaseInfoEntity;
import com.selsavex.zixun.model.meitu.RecommendEntity;
import com.selsavex.zixun.model.meitu.SaveAtlasResult;
import com.selsavex.zixun.model.post.AttentionEntity;
import com.selsavex.zixun.model.post.AuditReasonListEntity;
import com.selsavex.zixun.model.post.PostDetailEntity;
import com.selsavex.zixun.model.post.PostEntityResult;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.post.TopListEntity;
import com.selsavex.zixun.model.post.VideoSignEntity;
import com.selsavex.zixun.model.post.VoteResponseEntity;
import com.selsavex.zixun.model.qa.QABannerResult;
import com.selsavex.zixun.model.qa.QAListResult;
import com.selsavex.zixun.model.qjaccount.InfoAnswerResultEntity;
import com.selsavex.zixun.model.qjaccount.InfoQuestionResultEntity;
import com.selsavex.zixun.model.qjaccount.InfoUserResultEntity;
import com.selsavex.zixun.model.quanzi.CommunityCategoryEntity;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.model.quanzi.CommunityListEntity;
import com.selsavex.zixun.model.quanzi.DailyNewNoteEntity;
import com.selsavex.zixun.model.quanzi.InteractUnreadEntity;
import com.selsavex.zixun.model.quanzi.MessageListEntity;
import com.selsavex.zixun.model.raiders.RaidersListHeaderEntity;
import com.selsavex.zixun.model.raiders.RaidersStageListEntity;
import com.selsavex.zixun.model.reservation.ReservationResult;
import com.selsavex.zixun.model.task_center.AuthenticResult;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.model.task_center.CoinResult;
import com.selsavex.zixun.model.task_center.DrawOutQuestionResult;
import com.selsavex.zixun.model.task_center.MedalResult;
import com.selsavex.zixun.model.task_center.SignTipsEntity;
import com.selsavex.zixun.model.task_center.TaskCenterDetailEntity;
import com.selsavex.zixun.model.task_center.TaskTipsEntity;
import com.selsavex.zixun.model.topic.TopicFilterListEntity;
import com.selsavex.zixun.model.user.MeDataEntity;
import com.selsavex.zixun.model.user.MeReservationListEntity;
import com.selsavex.zixun.model.user.MessageContentListEntity;
import com.selsavex.zixun.model.user.MessageTypeListEntity;
import com.selsavex.zixun.model.user.UserLabelEntity;
import com.selsavex.zixun.model.usercenter.MessageUnReadEntity;
import com.selsavex.zixun.model.video.VideoBannerResult;
import com.selsavex.zixun.model.video.VideoListResult;
import com.selsavex.zixun.model.video.VideoRecommendManResult;
import com.selsavex.zixun.model.video.VideoSpeciaResult;
import com.selsavex.zixun.model.warm.WarmHomeListEntity;
import com.selsavex.zixun.model.wenda.AnswerCategoryEntity;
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
import com.selsavex.zixun.model.wenda.WendaCategoryListEntity;
import com.selsavex.zixun.model.wenda.WendaEntity;
import com.selsavex.zixun.model.wenda.WendaIndexEntity;
import com.selsavex.zixun.model.wenda.WendaListEntity;
import com.selsavex.zixun.model.withdraw.CoinExchangePageSvrEntity;
import com.selsavex.zixun.model.withdraw.WithdrawPageSvrEntity;
import com.selsavex.zixun.model.withdraw.record.WithdrawRecordSvrEntity;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Paths without a leading slash are appended to the base URL's path. Paths that start with "/" are
 * resolved from the host root and drop any path in the base URL. That affects getPictureCaseInfo,
 * getWendaHome, getRecommendedWenda, getWendaCategories, getPopularQuestions,
 * getRecommendedPictures, getSignStatus, getCollectedNotes and loginByAccount.
 */
public interface ZixunApiService {

    // the upload address is passed in by the caller
    @POST
    ApiObservable<ImageModelEntity> uploadImage(@Url String url, @Body MultipartBody uploadBody);

    /**
     * Returns VerifyCodeEntity, the same type returned by getCaptcha, forgetPassword and
     * getPasswordByMobile, so one model parses the results of all four.
     */
    @POST("api/user/sendMobileCode")
    ApiObservable<VerifyCodeEntity> sendMobileCode(@Body HashMap<String, Object> map);

    /**
     * LoginEntity is also the result type of registerUser, loginByAuth, loginByAccount and
     * getUserDetail, so a login response and a user-detail response share one model.
     */
    @POST("api/user/login")
    ApiObservable<LoginEntity> loginUser(@Body HashMap<String, Object> map);

    /**
     * Returns a plain Call rather than an ApiObservable, so nothing is sent until the caller
     * executes or enqueues it. A Call instance runs only once, and a retry needs clone().
     */
    @GET("api/user/logout")
    Call<BaseEntity> logoutUser();

    /** The launch report of a signed-in user whose push client id arrived. */
    @GET("app/launch-info")
    Call<BaseEntity> launchInfo();

    /** The device's push client id with its user, channel, city and version. */
    @POST("device/bind")
    Call<BaseEntity> bindDevice(@Body HashMap<String, Object> map);

    /**
     * The POST annotation has no path, so the whole target comes from the url argument. An
     * absolute URL replaces the base URL entirely, and a relative one is resolved against it.
     */
    @POST
    ApiObservable<VersionUpEntity> checkVersionUpdate(@Body HashMap<String, Object> map, @Url String url);

    /**
     * Retrofit converts the boolean to the header text, so true is sent as needCache: true. The
     * interface itself keeps no cache; the header only travels with the request.
     */
    @GET("index")
    ApiObservable<HomePageEntity> getHomePage(@Header("needCache") boolean needCache);

    @GET("index/case")
    ApiObservable<DesignCaseListEntity> getDesignCases(@Header("needCache") boolean needCache);

    @GET("index/video")
    ApiObservable<VideoListEntity> getVideoHome(@Header("needCache") boolean needCache);

    @GET("index/article")
    ApiObservable<SpecialArticleEntity> getSpecialArticles(@Header("needCache") boolean needCache);

    @GET("index/picture")
    ApiObservable<MeituListEntity> getPictureHome(@Header("needCache") boolean needCache);

    @GET("index/note")
    ApiObservable<NoteListEntity> getNoteHome(@Header("needCache") boolean needCache);

    @GET("index/diary")
    ApiObservable<DiaryListEntity> getDiaryHome(@Header("needCache") boolean needCache);

    @GET("index/question")
    ApiObservable<WendaHomeListEntity> getQuestionHome(@Header("needCache") boolean needCache);

    /**
     * Shares the designer-competition/apply path with addContestApply, and only the verb tells
     * them apart: GET reads the count and POST submits an application.
     */
    @GET("designer-competition/apply")
    Call<ContestCountEntity> getContestApplyCount();

    @GET("api/user/captcha")
    ApiObservable<VerifyCodeEntity> getCaptcha();

    /**
     * The raw HashMap means the compiler checks neither key nor value types. The Retrofit
     * converter serializes whatever the caller put in, and a misspelled key reaches the server
     * unchanged.
     */
    @POST("api/user/forget-password")
    ApiObservable<VerifyCodeEntity> forgetPassword(@Body HashMap map);

    @POST("api/user/register")
    ApiObservable<LoginEntity> registerUser(@Body HashMap map);

    @POST("api/user/verifyMobileCode")
    ApiObservable<CheckCodePassWordCEntity> verifyMobileCode(@Body HashMap map);

    @POST("api/user/validate-password")
    ApiObservable<CheckCodePassWordCEntity> validatePassword(@Body HashMap map);

    @POST("api/user/getPwdByMobile")
    ApiObservable<VerifyCodeEntity> getPasswordByMobile(@Body HashMap map);

    @GET("channel/all")
    ApiObservable<ChannelListEntity> getAllChannels();

    /**
     * The body is the same ChannelListEntity type that getAllChannels returns, so a fetched list
     * can be edited and posted back without building a new model.
     */
    @POST("channel/post")
    ApiObservable<BaseEntity> postChannel(@Body ChannelListEntity channelPostEntity);

    // 提交用户选择的标签
    @POST("user/label/submit")
    ApiObservable<BaseEntity> submitUserLabel(@Body UserLabelEntity userLabelEntity);

    /**
     * The Java parameter is called channelId, but the query key is channel_type. For example,
     * getBannerAds(3, true) requests ad/banner?channel_type=3 with the header needCache: true.
     */
    @GET("ad/banner")
    ApiObservable<BannerAdEntity> getBannerAds(@Query("channel_type") int channelId, @Header("needCache") boolean needCache);

    /**
     * A Call-based counterpart to getBannerAds with no cache header. It uses the same channel_type
     * query key, but a different path and entity type.
     */
    @GET("ad/popup")
    Call<AdPopupEntity> getPopupAd(@Query("channel_type") int channelId);

    /**
     * Runs as a Call, so the caller decides whether the request blocks or is enqueued.
     */
    @POST("ad/quavavo/start")
    Call<AdEntity> startQuavavoAd(@Body HashMap<String, Object> map);

    @GET("city/area/all")
    ApiObservable<CityListEntity> getAllCityAreas();

    /**
     * The geo lookup body is a typed HashMap<String, Object>, but the key names are still up to
     * the caller.
     */
    @POST("city/geo")
    Call<GeoCityEntity> lookupGeoCity(@Body HashMap<String, Object> map);

    @GET("community-new/list")
    ApiObservable<CommunityListEntity> getCommunityList();

    @GET("community-new/category")
    ApiObservable<CommunityCategoryEntity> getCommunityCategories();

    /**
     * Retrofit URL-encodes the id value, and a null id leaves the id parameter out of the query
     * altogether.
     */
    @GET("community-new/get-by-second")
    ApiObservable<CommunityItemBean> getCommunityItem(@Query("id") String id);

    @GET("community-new/detail")
    ApiObservable<CommunityDetailEntity> getCommunityDetail(@Query("id") String id);

    /**
     * The community id is sent under the query key id on an ad path, so the banner is looked up
     * per community.
     */
    @GET("ad/note/banner")
    ApiObservable<NoteBannerResultEntity> getNoteBanner(@Query("id") String communityId);

    /**
     * Liking and cancelling are two separate endpoints rather than one toggle, so the caller must
     * already know the current state to choose between likeCommunity and unlikeCommunity.
     */
    @POST("community-new/like")
    ApiObservable<BaseEntity> likeCommunity(@Body HashMap<String, Object> map);

    @POST("community-new/like/cancel")
    ApiObservable<BaseEntity> unlikeCommunity(@Body HashMap<String, Object> map);

    @GET("community-new/icon")
    ApiObservable<CircleIconListEntity> getCircleIcons(@Header("needCache") boolean needCache);

    // community hot
    @POST("new-note/search/hot")
    ApiObservable<PostListEntity> searchHotNotes(@Body HashMap<String, Object> map);

    /**
     * Both community note searches return PostListEntity, the same type as searchHotNotes,
     * searchNotes and the history-note lists, so one list model covers them all.
     */
    @POST("new-note/search/by/community")
    ApiObservable<PostListEntity> searchNotesByCommunity(@Body HashMap<String, Object> map);

    @POST("new-note/search/by/community/recommend")
    ApiObservable<PostListEntity> searchRecommendedNotesByCommunity(@Body HashMap<String, Object> map);

    // community, post
    @POST("new-note/create")
    ApiObservable<PostListEntity> createNote(@Body HashMap<String, Object> map);

    @POST("vote/create")
    ApiObservable<VoteResponseEntity> createVote(@Body HashMap<String, Object> map);

    /**
     * Casting a vote returns the same VoteResponseEntity as createVote, so one model carries both
     * the creation result and the poll result.
     */
    @POST("vote/user/poll")
    ApiObservable<VoteResponseEntity> pollVote(@Body HashMap map);

    /**
     * ArticleListEntity is shared with searchArticles and listVideoArticles, so strategy, general
     * and video article lists parse the same way.
     */
    @POST("strategy/article/search")
    ApiObservable<ArticleListEntity> searchStrategyArticles(@Body HashMap map);

    // 今日新增贴子数
    @GET("new-note/increase-statistics")
    ApiObservable<DailyNewNoteEntity> increaseNoteStatistics(@Query("timestamp") String timestamp);

    /**
     * The popular, recommended, hot and searched replier lists, and the attention user list, all
     * parse into RecmdUserEntity.
     */
    @GET("answer-user/popularity")
    ApiObservable<RecmdUserEntity> getPopularRepliers();

    @GET("answer-user/recommend")
    ApiObservable<RecmdUserEntity> getRecommendedRepliers();

    // 审核接口， 审核未通过的理由
    @GET("new-note/audit/reasons")
    ApiObservable<AuditReasonListEntity> getAuditReasons();

    // 审核接口， 待审核列表
    @POST("new-note/search/wait-audit")
    ApiObservable<PostListEntity> searchWaitAuditNotes(@Body HashMap map);

    // 审核接口，通过， 不通过
    @POST("new-note/audit")
    ApiObservable<BaseEntity> auditNote(@Body HashMap map);

    // 解锁，加锁
    @POST("new-note/set-lock")
    ApiObservable<BaseEntity> setNoteLock(@Body HashMap map);

    // 置顶
    @POST("new-note/set-top")
    ApiObservable<BaseEntity> setNoteTop(@Body HashMap map);

    // 推荐
    @POST("new-note/set-recommend")
    ApiObservable<BaseEntity> setNoteRecommend(@Body HashMap map);

    // 下沉
    @POST("new-note/set-down")
    ApiObservable<BaseEntity> setNoteDown(@Body HashMap map);

    // 转移
    @POST("new-note/move")
    ApiObservable<BaseEntity> moveNote(@Body HashMap map);

    /**
     * Supporting a comment returns a GoldEntity, which differs from the CoinEntity that the plain
     * support endpoint returns.
     */
    @POST("comment/support")
    ApiObservable<GoldEntity> supportComment(@Body HashMap map);

    @POST("comment/reply/list")
    ApiObservable<ReplyCommentEntity> listCommentReplies(@Body HashMap map);

    // 评论区列表接口
    @POST("comment/new-list")
    ApiObservable<ArticleDetailEntity> listNewComments(@Body HashMap map);

    /**
     * addComment and replyComment both POST to comment/add with the same signature. Only the keys
     * the caller puts in the map separate a top-level comment from a reply.
     */
    @POST("comment/add")
    ApiObservable<CommentItemEntity> addComment(@Body HashMap map);

    @POST("comment/add")
    ApiObservable<CommentItemEntity> replyComment(@Body HashMap map);

    /**
     * Deletion goes through a POST body rather than a path segment, unlike deleteNote, which puts
     * the id in the path of a GET.
     */
    @POST("comment/del")
    ApiObservable<BaseEntity> deleteComment(@Body HashMap map);

    @POST("share/record")
    ApiObservable<BaseEntity> recordShare(@Body HashMap map);

    // 点击评论， 查看评论
    @POST("report")
    ApiObservable<BaseEntity> report(@Body HashMap map);

    @POST("comment/detail")
    ApiObservable<CommentItemEntity> getCommentDetail(@Body HashMap map);

    /**
     * getNoteById and getNoteDetailWithComment request the same path. A null commentId drops the
     * query parameter, which makes the second method request exactly what the first does.
     */
    @GET("new-note/{id}")
    ApiObservable<PostDetailEntity> getNoteById(@Path("id") String noteId);

    // 带commentId 的详情
    @GET("new-note/{id}")
    ApiObservable<PostDetailEntity> getNoteDetailWithComment(@Path("id") String noteId, @Query("commentId") String commentId);

    /**
     * The draft is looked up by query id, not by path like the published note, and it parses into
     * PostEntityResult instead of PostDetailEntity.
     */
    @GET("new-note/draft")
    ApiObservable<PostEntityResult> getNoteDraft(@Query("id") String id);

    @GET("strategy/category")
    ApiObservable<RaidersStageListEntity> getStrategyCategories();

    /**
     * The int tagId is sent under the key id. For example, 7 gives strategy/category/detail?id=7.
     */
    @GET("strategy/category/detail")
    ApiObservable<RaidersListHeaderEntity> getStrategyCategoryDetail(@Query("id") int tagId);

    // 删除帖子
    @GET("new-note/delete/{id}")
    ApiObservable<BaseEntity> deleteNote(@Path("id") String noteId);

    /**
     * The support path is bound to supportCoin, support, supportCoinCall and vote. They differ
     * only in result type and in whether the caller gets an ApiObservable or a Call.
     */
    @POST("support")
    ApiObservable<CoinEntity> supportCoin(@Body HashMap map);

    @POST("support")
    ApiObservable<BaseEntity> support(@Body HashMap map);

    /**
     * The single, 3D and multi picture searches all parse into MeituListEntity, so one list model
     * serves the three picture feeds.
     */
    @POST("picture/v2/single/search")
    ApiObservable<MeituListEntity> searchSinglePictures(@Body HashMap map);

    @POST("picture/3d/search")
    ApiObservable<MeituListEntity> search3dPictures(@Body HashMap map);

    @POST("picture/v2/multi/search")
    ApiObservable<MeituListEntity> searchMultiPictures(@Body HashMap map);

    /**
     * Collecting, cancelling and checking status are three separate POSTs, and only
     * getCollectStatus returns a status-specific entity.
     */
    @POST("collect")
    ApiObservable<BaseEntity> collect(@Body HashMap map);

    @POST("collect/cancel")
    ApiObservable<BaseEntity> cancelCollect(@Body HashMap map);

    @POST("collect/status")
    ApiObservable<CollectedStatusEntity> getCollectStatus(@Body HashMap map);

    /**
     * The leading slash sends this request to the host root, whatever path the base URL carries.
     */
    @GET("/picture/case/info")
    ApiObservable<PictureCaseInfoEntity> getPictureCaseInfo(@Query("id") String caseId);

    @GET("/question/home")
    ApiObservable<WendaIndexEntity> getWendaHome(@Header("needCache") boolean needCache);

    @GET("/question/recommend")
    ApiObservable<WendaEntity> getRecommendedWenda();

    @GET("/label/category")
    ApiObservable<WendaCategoryListEntity> getWendaCategories(@Header("needCache") boolean needCache);

    @GET("ad/question")
    ApiObservable<QABannerResult> getQuestionBanner();

    /**
     * Paging is sent as query values. Page 2 with size 20 and caching requested gives
     * /question/popular?pageIndex=2&pageSize=20 with the header needCache: true.
     */
    @GET("/question/popular")
    ApiObservable<WendaListEntity> getPopularQuestions(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Header("needCache") boolean needCache);

    /**
     * question/search is bound twice, and the response is parsed as QuestionListEntity here and as
     * QuestionSearchMainListEntity in searchQuestionsMain.
     */
    @POST("question/search")
    ApiObservable<QuestionListEntity> searchQuestions(@Body HashMap map);

    @POST("question/search")
    ApiObservable<QuestionSearchMainListEntity> searchQuestionsMain(@Body HashMap map);

    @GET("question/hot-list")
    ApiObservable<QuestionSearchMainListEntity> getHotQuestions();

    @POST("question/list")
    ApiObservable<QAListResult> listQuestions(@Body HashMap map);

    /**
     * An answer-category search parses into WendaListEntity, the same type as getPopularQuestions.
     */
    @POST("answer-category/search")
    ApiObservable<WendaListEntity> searchAnswerCategories(@Body HashMap<String, Object> map);

    /**
     * questionId is URL-encoded into the path, and a null value makes Retrofit throw instead of
     * sending the request.
     */
    @GET("question/{id}")
    ApiObservable<QuestionDetailEntity> getQuestionDetail(@Path("id") String questionId);

    @GET("answer-category")
    ApiObservable<AnswerCategoryEntity> getAnswerCategories(@Query("label") String labelId);

    /**
     * The path segment holds the label id, not a question id, even though the path says question.
     */
    @GET("recommend/question/{id}")
    ApiObservable<QuestionListEntity> getRecommendedQuestions(@Path("id") String labelId);

    // 相似问题接口
    @POST("question/similar-check")
    ApiObservable<QuestionCheckEntity> checkSimilarQuestion(@Body HashMap map);

    /**
     * The body is a typed QuestionWritingEntity rather than a map, so its serialized field names
     * come from that class.
     */
    @POST("question/add")
    ApiObservable<BaseEntity> addQuestion(@Body QuestionWritingEntity questionWritingEntity);

    /**
     * Fetches payment parameters for the client to hand on. The returned PayFeeParamEntity is its
     * only output here.
     */
    @POST("pay/wx-pay-info")
    ApiObservable<PayFeeParamEntity> getWxPayInfo(@Body HashMap<String, Object> map);

    // 回答
    @POST("answer/add")
    ApiObservable<BaseEntity> addAnswer(@Body HashMap<String, Object> map);

    @GET("special/related")
    ApiObservable<SpecailListEntity> getRelatedSpecials(@Query("id") String id);

    /**
     * answer-user/search is also bound by searchUserList, which parses the same response as
     * ReplierListEntity instead of RecmdUserEntity.
     */
    @POST("answer-user/search")
    ApiObservable<RecmdUserEntity> searchRepliers(@Body HashMap map);

    @GET("answer-user/category")
    ApiObservable<ReplierCategoryListEntity> getReplierCategories();

    @GET("/picture/recommend")
    ApiObservable<RecommendEntity> getRecommendedPictures();

    @POST("answer-user/search/by-key")
    ApiObservable<RecmdUserEntity> searchRepliersByKey(@Body HashMap map);

    @POST("question/answer-list")
    ApiObservable<AnswerListEntity> listQuestionAnswers(@Body HashMap map);

    @POST("user/attention/user-list")
    ApiObservable<RecmdUserEntity> getAttentionUsers(@Body HashMap map);

    @POST("question/quality-answer")
    ApiObservable<AnswerListEntity> getQualityAnswers(@Body HashMap map);

    /**
     * getReplyDetail and getReplyById share the answer/{id} path. Passing a null sort leaves the
     * query out, which turns the call into getReplyById.
     */
    @GET("answer/{id}")
    ApiObservable<ReplyDetailEntity> getReplyDetail(@Path("id") String replyId, @Query("sort") String sort);

    @GET("answer/{id}")
    ApiObservable<ReplyDetailEntity> getReplyById(@Path("id") String replyId);

    /**
     * Takes a map and returns ReplyIdsEntity, a set of reply ids the caller can step through.
     */
    @POST("answer/siblings")
    ApiObservable<ReplyIdsEntity> getReplySiblings(@Body HashMap map);

    /**
     * user/wait-reply-questions is also bound by getWaitReplyQuestions, which parses the same
     * response as QuestionListEntity instead of WaitAnswerListEntity.
     */
    @POST("user/wait-reply-questions")
    ApiObservable<WaitAnswerListEntity> getWaitAnswerList(@Body HashMap<String, Object> map);

    /**
     * Both the leading slash and the POST verb matter here. The request goes to the host root and
     * is sent with the caller's map as its body.
     */
    @POST("/user/task/sign-status")
    ApiObservable<BaseEntity> getSignStatus(@Body HashMap map);

    @POST("user/history-notes")
    ApiObservable<PostListEntity> getHistoryNotes(@Body HashMap map);

    @POST("user/history-drafts")
    ApiObservable<PostListEntity> getHistoryDrafts(@Body HashMap map);

    @POST("user/history-note-comments")
    ApiObservable<InfoForumCommentResponseEntity> getHistoryNoteComments(@Body HashMap map);

    //我的收藏
    @POST("/user/collect-notes")
    ApiObservable<InfoForumCollectResponseEntity> getCollectedNotes(@Body HashMap map);

    // 用户回答的问题接口 //我的回答
    @POST("user/history-answers")
    ApiObservable<InfoAnswerResultEntity> getHistoryAnswers(@Body HashMap map);

    // 用户提出的问题接口//我的问题
    @POST("user/history-questions")
    ApiObservable<InfoQuestionResultEntity> getHistoryQuestions(@Body HashMap map);

    /**
     * The same path answers GET through getCoinExchangePage with page data, while this POST
     * performs the exchange.
     */
    @POST("user/task/coin-exchange")
    ApiObservable<BaseEntity> exchangeCoin(@Body HashMap map);

    @POST("article/list")
    ApiObservable<ArticleListEntity> searchArticles(@Body HashMap map);

    // 视频列表
    @POST("article/video-list")
    ApiObservable<ArticleListEntity> listVideoArticles(@Body HashMap map);

    // 搜索达人
    @POST("answer-user/search")
    ApiObservable<ReplierListEntity> searchUserList(@Body HashMap map);

    // 搜索贴子
    @GET("new-note/status")
    ApiObservable<BaseEntity> getPostStatus(@Query("id") String noteId);

    /**
     * The general note search shares PostListEntity with the community and history lists.
     */
    @POST("new-note/search")
    ApiObservable<PostListEntity> searchNotes(@Body HashMap map);

    // 奇家号频道
    @POST("qeeka/account/channel/home")
    ApiObservable<QuavaVoHaoEntity> getQijiahaoChannelHome(@Body HashMap map);

    @GET("qeeka/account/category")
    ApiObservable<AccountCategoryEntity> getAccountCategories();

    @GET("answer-user/basic-info")
    ApiObservable<InfoUserResultEntity> getReplierBasicInfo(@Query("userId") String replierId);

    @GET("user/my-ask/info")
    ApiObservable<AskInfoEntity> getMyAskInfo();

    @GET("user/my-circle/info")
    ApiObservable<InfoForumResponseEntity> getMyCircleInfo();

    @POST("promotion/obtain/check")
    ApiObservable<PromotionEntity> checkPromotion();

    @POST("user/wait-reply-questions")
    ApiObservable<QuestionListEntity> getWaitReplyQuestions(@Body HashMap map);

    /**
     * Applying for a merge and merging are separate endpoints with their own result entities,
     * MergeAccountEntity and MergeResultEntity.
     */
    @POST("api/user/applyMergeAccount")
    ApiObservable<MergeAccountEntity> applyMergeAccount(@Body HashMap map);

    @POST("api/user/mergeAccount")
    ApiObservable<MergeResultEntity> mergeAccount(@Body HashMap map);

    @POST("api/user/updateMobileWithCode")
    ApiObservable<BaseEntity> updateMobileWithCode(@Body HashMap map);

    // thirdparty login
    @POST("api/user/authLogin")
    ApiObservable<LoginEntity> loginByAuth(@Body HashMap map);

    /**
     * Unlike loginUser, this login path starts with "/" and resolves against the host root.
     */
    @POST("/api/user/login-account")
    ApiObservable<LoginEntity> loginByAccount(@Body HashMap<String, Object> map);

    @POST("oppose")
    ApiObservable<BaseEntity> oppose(@Body HashMap map);

    /**
     * Unread counts accept the same needCache header as the home-feed requests.
     */
    @GET("message/unread")
    ApiObservable<MessageUnReadEntity> getUnreadMessage(@Header("needCache") boolean needCache);

    @GET("decoration/schedule/check")
    ApiObservable<CheckDecorationEntity> checkDecorationSchedule();

    /**
     * The message list and message center return Calls, so the caller must execute or enqueue
     * them.
     */
    @POST("message/list")
    Call<MessageContentListEntity> getMessageList(@Body HashMap map);

    @GET("message/center")
    Call<MessageTypeListEntity> getMessageCenter();

    @GET("decoration/schedule")
    ApiObservable<DecorationProgressEntity> getDecorationSchedule();

    @POST("decoration/schedule/change")
    ApiObservable<BaseEntity> changeDecorationSchedule(@Body HashMap map);

    /**
     * The diary category list parses into LabelListEntity, the same model as the picture category
     * lookups.
     */
    @GET("diary/category")
    ApiObservable<LabelListEntity> getDiaryCatorgory();

    @POST("diary/search")
    ApiObservable<ZMDiaryListResultEntity> searchDiaries(@Body HashMap map);

    @POST("diary/detail")
    ApiObservable<DiaryDetailResultEntity> getDiaryDetail(@Body HashMap map);

    /*
     * 上传头像
     */
    @POST("user/face-image/update")
    ApiObservable<BaseEntity> updateFaceImage(@Body HashMap map);

    /**
     * Same endpoint as updateFaceImage, but returned as a Call for callers that run the request
     * themselves.
     */
    @POST("user/face-image/update")
    Call<BaseEntity> updateFaceImageResult(@Body HashMap map);

    @GET("user/detail")
    ApiObservable<LoginEntity> getUserDetail();

    @GET("user/data")
    ApiObservable<MeDataEntity> getUserData();

    @POST("user/task/verify")
    ApiObservable<BaseEntity> verifyTask(@Body HashMap map);

    @GET("user/task/about-level")
    ApiObservable<CoinAboutLevelSvrEntity> getCoinAboutLevel();

    @GET("user/task/coin-level")
    ApiObservable<CoinIntroSvrEntity> getCoinIntro();

    // user coin detail
    @POST("user/task/coin-history")
    ApiObservable<CoinDetailSvrEntity> getUserCoinDetail(@Body HashMap map);

    /**
     * Submitting a bid returns a ReservationResult, while applyCommonSubmit returns only a
     * BaseEntity.
     */
    @POST("bid/submit")
    ApiObservable<ReservationResult> bidSubmit(@Body HashMap map);

    @POST("apply/common/submit")
    ApiObservable<BaseEntity> applyCommonSubmit(@Body HashMap map);

    @GET("user/reservation")
    ApiObservable<MeReservationListEntity> getUserReservationList();

    @GET("answer-user/recommend/video")
    ApiObservable<VideoRecommendManResult> getRecommendManList();

    @POST("api/user/reset-password")
    ApiObservable<BaseEntity> resetPassword(@Body HashMap map);

    /**
     * Requests a cash charge with caller-built parameters and returns only a BaseEntity.
     */
    @POST("user/task/cash-charge")
    ApiObservable<BaseEntity> chargeCash(@Body HashMap map);

    // 常见问题
    @GET("user/task/cash-faq")
    ApiObservable<DrawOutQuestionResult> drawOutQuestion();

    // 互动消息未读
    @POST("message/interact/unread ")
    ApiObservable<InteractUnreadEntity> interactUnread(@Body HashMap map);

    // 互动消息列表
    @POST("message/interact/list")
    ApiObservable<MessageListEntity> interactMessageList(@Body HashMap map);

    /*******************************************************************************************************************************
    *                                            专辑
    *******************************************************************************************************************************/
    @GET("picture/free-number")
    ApiObservable<FreePlaceEntity> freePlace();

    // 我的画册
    @GET("album/list")
    ApiObservable<InspirationAtlasEntity> getAtlasList();

    /**
     * Unlike getAtlasList, which is a GET with no parameters, this version POSTs a map that
     * narrows the album list.
     */
    @POST("album/search")
    ApiObservable<InspirationAtlasEntity> getAtlasListByCategory(@Body HashMap map);

    // 保存到我的画册
    @POST("album/save")
    ApiObservable<SaveAtlasResult> saveAtlas(@Body HashMap map);

    // 画册详情
    @GET("album/detail")
    ApiObservable<InspirationDetailResult> getInspirationDetail(@Query("id") String id);

    // 画册图片列表
    @POST("album/detail/list")
    ApiObservable<MeituListEntity> getInspirationPhotoList(@Body HashMap map);

    /**
     * Single-album deletion is a GET with the id in the query, while deleteAtlases POSTs a map for
     * batch deletion.
     */
    @GET("album/delete")
    ApiObservable<BaseEntity> deleteAlbum(@Query("id") String id);

    @POST("album/batch-delete")
    ApiObservable<BaseEntity> deleteAtlases(@Body HashMap map);

    // 移动画册
    @POST("album/move")
    ApiObservable<BaseEntity> moveAlbum(@Body HashMap map);

    /**
     * The question id goes into the path of a GET, and a null id is rejected before sending.
     */
    @GET("question/ignore/{id}")
    ApiObservable<BaseEntity> ignoreQuestion(@Path("id") String questionId);

    /**
     * cancelSupport and cancelSupportCoin share this path, one as an ApiObservable returning
     * BaseEntity and the other as a Call returning CoinEntity.
     */
    @POST("support/cancel")
    ApiObservable<BaseEntity> cancelSupport(@Body HashMap map);

    // 关注
    @POST("subscribe/attention")
    ApiObservable<CoinEntity> attention(@Body HashMap map);

    // 取消关注
    @POST("subscribe/attention/cancel")
    ApiObservable<CoinEntity> cancelAttention(@Body HashMap map);

    // 提现 费用中心 银行卡搜索
    @POST("user/task/bank-check")
    ApiObservable<BankSearchSvrEntity> reqBankCheck(@Body HashMap map);

    // 提现 费用中心 银行卡绑定
    @POST("user/task/bank-bind")
    ApiObservable<BankCardBindSvrEntity> reqBankBind(@Body HashMap map);

    // 提现 费用中心 银行卡解绑
    @POST("user/task/bank-unbind")
    ApiObservable<BaseEntity> reqBankUnbind(@Body HashMap map);

    // 提现记录
    @POST("user/task/cash-history")
    ApiObservable<WithdrawRecordSvrEntity> getWithdrawHistory();

    /**
     * Shares its path with getContestApplyCount and differs only by verb and result type.
     */
    @POST("designer-competition/apply")
    Call<ContestApplyEntity> addContestApply(@Body HashMap map);

    @GET("user/task/coin-exchange")
    ApiObservable<CoinExchangePageSvrEntity> getCoinExchangePage();

    /**
     * A generic task operation whose CoinResult reports the coin outcome.
     */
    @POST("user/task/operate")
    ApiObservable<CoinResult> opUserTask(@Body HashMap map);

    /**
     * special/list is bound twice, and the response is parsed here as TopicListEntity and in
     * getSpecialList as SpecailListEntity.
     */
    @POST("special/list")
    ApiObservable<TopicListEntity> getTopicList(@Body HashMap<String, Object> map);

    // 话题广场上面的筛选项列表
    @GET("special/category")
    ApiObservable<TopicFilterListEntity> getTopicFilterList();

    @POST("special/list")
    ApiObservable<SpecailListEntity> getSpecialList(@Body HashMap<String, Object> map);

    @POST("special/random")
    ApiObservable<VideoSpeciaResult> getVideoSpecia(@Body HashMap map);

    /**
     * The special id is URL-encoded into the path.
     */
    @GET("special/{id}")
    ApiObservable<SpecailDetailEntity> getSpecailDetail(@Path("id") String id);

    @GET("ad/video")
    ApiObservable<VideoBannerResult> getVideoBanner();

    /**
     * Video search parses into VideoListResult, while getRelatedVideos returns VideoListEntity.
     */
    @POST("article/video/search")
    ApiObservable<VideoListResult> getVideoList(@Body HashMap map);

    // 视频相关文章
    @POST("article/related")
    ApiObservable<VideoListEntity> getRelatedVideos(@Body HashMap map);

    /**
     * The article id is placed in the path, and the result parses as ArticleDetailInfo.
     */
    @GET("article/{id}")
    ApiObservable<ArticleDetailInfo> getArticleDetai(@Path("id") String id);

    // detail comment
    @POST("comment/list")
    ApiObservable<ArticleDetailEntity> getCommentList(@Body HashMap<String, Object> map);

    /**
     * Each map entry becomes one query parameter with its value turned into text, and Retrofit
     * rejects a map holding a null key or value.
     */
    @GET("decoration/treasure")
    ApiObservable<StrategyEntity> getStrategyLink(@QueryMap HashMap<String, Object> map);

    // 是否关注
    @POST("subscribe/has-attention")
    ApiObservable<AttentionEntity> checkAttention(@Body HashMap map);

    // 首页推荐
    @GET("index/recommend")
    ApiObservable<HomeRecommendEntity> getHomeRecommend(@QueryMap HashMap<String, Object> map, @Header("needCache") boolean needCache);

    // 帖子置顶
    @POST("new-note/search/top")
    ApiObservable<TopListEntity> getTopNotesList(@Body HashMap map);

    // 邀请回答
    @POST("answer-user/invite")
    ApiObservable<BaseEntity> inviteRepliers(@Body HashMap map);

    /**
     * Lists repliers already invited, as ReplierListEntity, the same type as searchUserList.
     */
    @POST("answer-user/invite/list")
    ApiObservable<ReplierListEntity> getRepliersInvited(@Body HashMap map);

    /**
     * The 3D, single and multi picture categories all return LabelListEntity, and each request
     * carries the needCache header.
     */
    @GET("picture/3d/category")
    ApiObservable<LabelListEntity> get3DPictureCategory(@Header("needCache") boolean needCache);

    @GET("picture/v2/single/category")
    ApiObservable<LabelListEntity> getSinglePictureCategory(@Header("needCache") boolean needCache);

    @GET("picture/v2/multi/category")
    ApiObservable<LabelListEntity> getVolumePictureCategory(@Header("needCache") boolean needCache);

    @GET("picture/v2/detail")
    ApiObservable<MeituDetailInfo> getPictureDetail(@Query("id") String id);

    /**
     * Call-based twins of supportCoin, attention and cancelAttention, returning CoinEntity for
     * callers that run requests directly.
     */
    @POST("support")
    Call<CoinEntity> supportCoinCall(@Body HashMap m);

    @POST("subscribe/attention")
    Call<CoinEntity> attentionCoin(@Body HashMap m);
    // 取消关注
    @POST("subscribe/attention/cancel")
    Call<CoinEntity> cancelAttentionCoin(@Body HashMap m);

    @POST("support/cancel")
    Call<CoinEntity> cancelSupportCoin(@Body HashMap m);

    /**
     * The sign-in and task tips are separate GETs with their own entity types.
     */
    @GET("user/task/sign-tips")
    ApiObservable<SignTipsEntity> getSignTips();

    @GET("user/task/task-tips")
    ApiObservable<TaskTipsEntity> getTaskTips();

    @GET("answer-user/hot")
    ApiObservable<RecmdUserEntity> getHotRepliers();

    @GET("user/task/honor")
    ApiObservable<MedalResult> getHonorMedals();

    @GET("user/task/verify-result")
    ApiObservable<AuthenticResult> getVerifyResult();

    /**
     * The task center and the cash center are plain GETs with no parameters.
     */
    @GET("user/task/center")
    ApiObservable<TaskCenterDetailEntity> getTaskCenter();

    @GET("user/task/cash-center")
    ApiObservable<WithdrawPageSvrEntity> getCashCenter();

    @POST("answer-point/add")
    ApiObservable<BaseEntity> addAnswerPoint(@Body HashMap map);

    /**
     * A POST without a body parameter, so Retrofit sends an empty body, and the response carries
     * the upload signature.
     */
    @POST("video/upload-sign")
    ApiObservable<VideoSignEntity> getVideoUploadSign();

    @GET("warm-home/list")
    ApiObservable<WarmHomeListEntity> getWarmHomeList();

    // 关注、取消关注、点赞、取消点赞 (ui/component AttentionBtn, VoteBtn)
    @POST("subscribe/attention")
    Call<CoinEntity> follow(@Body HashMap<String, Object> map);

    /**
     * follow, unfollow, vote and unvote reuse the subscribe and support paths with typed map
     * bodies and Call results, alongside the ApiObservable bindings of the same paths.
     */
    @POST("subscribe/attention/cancel")
    Call<CoinEntity> unfollow(@Body HashMap<String, Object> map);

    @POST("support")
    Call<CoinEntity> vote(@Body HashMap<String, Object> map);

    /**
     * unvote hits support/cancel, the same path as cancelSupport and cancelSupportCoin.
     */
    @POST("support/cancel")
    Call<CoinEntity> unvote(@Body HashMap<String, Object> map);
}
