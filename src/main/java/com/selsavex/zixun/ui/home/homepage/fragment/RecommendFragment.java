/*
 * Builds a scrolling home feed from fixed sections: a row of ad icons, a brand and warm-home
 * banner, and seven content sections (topics with articles, design cases, inspiration pictures,
 * diaries, videos, forum notes and Q&A), each filled by its own presenter request. initView finds
 * each section in the layout, sets its header texts and click handlers, and hides every content
 * section; initData then reads the city, creates the presenter and fires all nine requests through
 * reloadAll. A content section becomes visible only when its request returns a non-empty list. The
 * seven content requests count down pendingSections on success or failure so that a
 * pull-to-refresh started by the home screen can be ended, while city-change and scroll-to-top
 * events arrive through onEventReceived.
 */
package com.selsavex.zixun.ui.home.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.generic.RoundingParams;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.BonusShowEvent;
import com.selsavex.zixun.CityChangeEvent;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.GuideEvent;
import com.selsavex.zixun.HomePresenter;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RecommendContract;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ScrollToTopEvent;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.DesignCaseListEntity;
import com.selsavex.zixun.model.home.DiaryListEntity;
import com.selsavex.zixun.model.home.NoteListEntity;
import com.selsavex.zixun.model.home.SpecialArticleEntity;
import com.selsavex.zixun.model.home.VideoListEntity;
import com.selsavex.zixun.model.home.WendaHomeListEntity;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.ui.article.VideoDetailActivity;
import com.selsavex.zixun.ui.community.CommunityDetailActivity;
import com.selsavex.zixun.ui.community.ForumActivity;
import com.selsavex.zixun.ui.diary.DiaryDetailActivity;
import com.selsavex.zixun.ui.diary.DiaryListAllActivity;
import com.selsavex.zixun.ui.home.HomeFragment;
import com.selsavex.zixun.ui.meitu.MeituListActivity;
import com.selsavex.zixun.ui.meitu.MultiPicDetailActivity;
import com.selsavex.zixun.ui.qa.QADetailActivity;
import com.selsavex.zixun.ui.qa.QAHomePageActivity;
import com.selsavex.zixun.ui.special.SpecialListActivity;
import com.selsavex.zixun.ui.video.VideoListActivity;
import com.selsavex.zixun.ui.warm.WarmHomeActivity;
import com.selsavex.zixun.widget.recycler.GridItemDecoration;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.segment.analytics.ObjectInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for HomePresenter and as the home screen's refresh callback: HomeFragment
 * asks canRefresh whether a pull may start and calls onRefreshComplete to reload. Every click
 * handler here reports to tracker only when it is non-null, and then opens a screen or routes a
 * link whether or not tracking ran.
 */
public class RecommendFragment extends BaseContainerFragment<HomePresenter> implements RecommendContract.RecommendView, HomeFragment.RefreshCallback {

    /**
     * Bound by ButterKnife from the layout; the scroll listener, canRefresh and the scroll-to-top
     * event all act on this view.
     */
    @BindView(R.id.nested_scroll_view)
    NestedScrollView mScrollView;
    /**
     * Tapping it opens the warm-home screen, and loadBrand decides whether it is shown and at what
     * size.
     */
    @BindView(R.id.warm_img)
    JiaSimpleDraweeView mWarmImg;

    /**
     * Each section view is set GONE by its init method and made VISIBLE by its loader when data
     * arrives; no shown path hides a content section again, so a later empty result leaves it
     * visible with its old rows. The topic section holds two recyclers, one for special banners
     * and one for articles.
     */
    private View topicSection;
    /**
     * Set by showBrand to the link of the last brand received.
     */
    private String brandLinkUrl;
    /**
     * loadBrand reads this only after a null check, and showBrand, which uses brandImage and
     * brandTitle, is called only when this is non-null.
     */
    private ViewGroup brandContainer;
    private JiaSimpleDraweeView brandImage;
    private TextView brandTitle;
    /**
     * The recyclers below are assigned once in the init methods, each gets its click listener
     * there, and each receives a fresh adapter from the matching show method on every successful
     * load.
     */
    private RecyclerView specialRecycler;
    private RecyclerView articleRecycler;
    private RecyclerView designCaseRecycler;
    private View designCaseSection;
    private RecyclerView inspirationRecycler;
    private View inspirationSection;
    private RecyclerView diaryRecycler;
    private View diarySection;
    private RecyclerView videoRecycler;
    /**
     * The cover image and title show only the first video of a result; videoRecycler lists the
     * rest.
     */
    private JiaSimpleDraweeView videoCoverImage;
    private TextView videoTitle;
    private View videoSection;
    /**
     * Kept as a field, unlike the other description texts, because loadNotes rewrites it with the
     * total record count.
     */
    private TextView noteDesText;
    private View noteSection;
    private RecyclerView noteRecycler;
    /**
     * Kept as a field because loadWenda rewrites it with the total record count.
     */
    private TextView wendaDesText;
    private View qaSection;
    private RecyclerView wendaRecycler;
    /**
     * Stays null until the first onRefreshComplete, so the load started by initData never calls
     * finishRefresh; after a pull it holds the holder that the last reporting section ends.
     */
    private HomeFragment.RefreshHolder homeListener;
    /**
     * Number of content sections still waiting for a result in the current load; reloadAll sets it
     * and onSectionDone counts it down.
     */
    private int pendingSections;
    /**
     * Substituted for the city placeholder in icon addresses; set from preferences by initData and
     * from a city change by updateCity.
     */
    private String cityPinyin;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    /**
     * Records the banner click when a tracker is present, then opens the warm-home screen through
     * its start intent.
     */
    @OnClick(R.id.warm_img)
    void toWarmHomePage() {
        if (tracker != null) {
            tracker.trackEvent("index_nuanjia_banner", getPageName(), null);
        }
        startActivity(WarmHomeActivity.getStartIntent(getActivity()));
    }

    @Override
    public int getLayoutId() {
        // The layout must hold the scroll view, the warm image and the section ids section0 and
        // section3 to section9 that the init methods look up.
        return R.layout.fragment_recommend;
    }

    /**
     * Runs the section set-up in a fixed order; the load callbacks dereference the section and
     * recycler fields without null checks (apart from the icon recycler and the two description
     * texts), so these init methods must have run before any result arrives. Only the icon section
     * is left visible here; every other section ends its init hidden.
     */
    @Override
    public void initView() {
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        initIconSection();
        initTopicSection();
        initDesignCaseSection();
        initInspirationSection();
        initDiarySection();
        initVideoSection();
        initNoteSection();
        initQaSection();
    }

    /**
     * Posts a new BonusShowEvent on every scroll callback, however small the movement, and ignores
     * all the scroll offsets it receives.
     */
    private static void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        AppEventBus.getInstance().post(new BonusShowEvent());
    }

    /**
     * Shows the ad icons; found in initIconSection and filled or hidden by loadBannerIcons and
     * showIcons.
     */
    private RecyclerView iconRecycler;

    /**
     * Clicks look up the adapter item at the tapped position and act only on BannerBean items: the
     * click is tracked with the ad id, position and title, and the address, if any, is URL-decoded
     * before routing.
     */
    private void initIconSection() {
        View iconSection = findViewByIdInRoot(R.id.section0);
        iconRecycler = iconSection.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        iconRecycler.setHasFixedSize(true);
        iconRecycler.addItemDecoration(new GridItemDecoration(getResources(), 4, R.dimen.dp13, false));
        iconRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object object = adapter.getItem(position);
                if (object instanceof BannerAdEntity.BannerBean) {
                    BannerAdEntity.BannerBean bean = (BannerAdEntity.BannerBean) object;
                    if (tracker != null){
                        ObjectInfo info = new ObjectInfo();
                        info.put("action_object_id",bean.getAdId());
                        info.put("action_object_index",position);
                        tracker.trackTitledEvent("icon_click",bean.getTitle(), getPageName(),info);
                    }
                    // An item with a null or empty address is still tracked but opens nothing.
                    if (!TextUtils.isEmpty(bean.getAddress())) {
                        try {
                            // URLDecoder turns percent escapes back into characters, so "a%2Fb"
                            // routes as "a/b", and it also turns "+" into a space. UTF-8 is a
                            // charset every Java platform must support, so the catch below does
                            // not run for that reason.
                            UrlRouter2.route(getContext(), URLDecoder.decode(bean.getAddress(), "UTF-8"));

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilt from scratch on each successful icon response, so icons from an earlier city never
     * mix with new ones.
     */
    private List<BannerAdEntity.BannerBean> iconList;

    /**
     * Unlike the seven content loaders, this one does not call onSectionDone, so it plays no part
     * in ending a pull-to-refresh. A failed request is ignored and leaves whatever icons were
     * shown before.
     */
    private void loadBannerIcons() {
        presenter.getAdList(25, new RemoteCallbacks.RemoteResultListener<BannerAdEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
            }

            @Override
            public void onRemoteResultSuccess(BannerAdEntity result) {
                // Posted on every successful response, before the list is checked, so it fires
                // even when no icons come back.
                AppEventBus.getInstance().post(new GuideEvent());
                if (result.getIconList() == null || result.getIconList().isEmpty()) {
                    // On a null or empty list only the recycler is hidden; the earlier adapter and
                    // iconList stay as they were until the next non-empty result.
                    if (iconRecycler != null) iconRecycler.setVisibility(View.GONE);
                } else {
                    iconList = new ArrayList<>();
                    for (BannerAdEntity.BannerBean bean : result.getIconList()) {
                        // Addresses may carry a city placeholder that is filled with the current city
                        if (bean.getAddress() != null && bean.getAddress().contains("{city}")) {
                            // For example, with cityPinyin "beijing" an address "/zx/{city}/x"
                            // becomes "/zx/beijing/x"; every occurrence is replaced, and the bean
                            // from the response is changed in place.
                            bean.setAddress(bean.getAddress().replace("{city}", cityPinyin));
                        }
                        iconList.add(bean);
                    }
                    showIcons(iconList);
                }
            }
        });
    }

    /**
     * Makes the recycler visible again in case an earlier empty result hid it, then installs a new
     * adapter over the given list.
     */
    private void showIcons(List<BannerAdEntity.BannerBean> lstBean) {
        iconRecycler.setVisibility(View.VISIBLE);
        iconRecycler.setAdapter(new BaseQuickAdapter<BannerAdEntity.BannerBean, BaseViewHolder>(R.layout.list_row_icon_item_layout, lstBean) {
            @Override
            public void convert(BaseViewHolder helper, BannerAdEntity.BannerBean item) {
                JiaSimpleDraweeView draweeView = helper.getView(R.id.row_icon);
                // The icon is forced to 50dp square on every bind, whatever size the row layout
                // declares.
                draweeView.getLayoutParams().width = DensityUtils.dp2px(50f);
                draweeView.getLayoutParams().height = DensityUtils.dp2px(50f);
                draweeView.setImageUrl(item.getImageUrl());
                helper.setText(R.id.row_name, item.getTitle());
                JiaSimpleDraweeView superIconIv = helper.getView(R.id.super_script_icon);
                // The badge is hidden explicitly when there is no URL, because a recycled row may
                // still show the badge of the item it held before; when present it is sized 38dp
                // by 14dp.
                if (TextUtils.isEmpty(item.getSuperscriptIconUrl())) {
                    superIconIv.setVisibility(View.GONE);
                } else {
                    superIconIv.setVisibility(View.VISIBLE);
                    superIconIv.getLayoutParams().width = DensityUtils.dp2px(38f);
                    superIconIv.getLayoutParams().height = DensityUtils.dp2px(14f);
                    superIconIv.setImageUrl(item.getSuperscriptIconUrl());
                }
            }
        });
    }

    /**
     * Sets the fixed header texts, makes the header open the full special list, and wires the two
     * recyclers: special banners route by their link, articles route by theirs.
     */
    private void initTopicSection() {
        topicSection = findViewByIdInRoot(R.id.section3);

        TextView titleTv = topicSection.findViewById(com.quavavo.o2o.pro.R.id.title_tv);
        titleTv.setText("小编精选");
        TextView desTv = topicSection.findViewById(R.id.des_tv);
        desTv.setText("你喜欢的内容都在这里");
        View linearLayout = topicSection.findViewById(R.id.linear_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,RecommendFragment.class);
                if (tracker!=null){
                    tracker.trackEvent("index_topic_more",getPageName(),null);
                }
                startActivity(new Intent(getContext(), SpecialListActivity.class));
                MethodInfo.onClickEventEnd();
            }
        });

        specialRecycler = topicSection.findViewById(R.id.recycler_view1);
        specialRecycler.setHasFixedSize(true);
        specialRecycler.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp12, 0));
        specialRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap whose position holds no SpecialArticleBean is ignored without tracking.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof SpecialArticleEntity.SpecialArticleBean) {
                    SpecialArticleEntity.SpecialArticleBean bean = (SpecialArticleEntity.SpecialArticleBean) adapter.getItem(position);
                    if (tracker != null){
                        ObjectInfo info = new ObjectInfo();
                        // Special banners report their list position as the object id, whereas
                        // articles below report the article id.
                        info.put("action_object_id",position);
                        tracker.trackEvent("index_topic_banner_click",getPageName(),info);
                    }
                    UrlRouter2.route(getContext(), bean.getLink());
                }
            }
        });

        articleRecycler = topicSection.findViewById(R.id.recycler_view2);
        articleRecycler.setHasFixedSize(true);
        articleRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The type check keeps a tap on any other item type from being cast or routed.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof SpecialArticleEntity.ArticleBean) {
                    SpecialArticleEntity.ArticleBean bean = (SpecialArticleEntity.ArticleBean) adapter.getItem(position);
                    if (tracker != null){
                        ObjectInfo info = new ObjectInfo();
                        info.put("action_object_id",bean.getId());
                        tracker.trackEvent("index_article_click",getPageName(),info);
                    }
                    UrlRouter2.route(getContext(), bean.getLink());
                }
            }
        });

        // Hidden until loadSpecialTopics finds either special banners or articles.
        topicSection.setVisibility(View.GONE);
    }

    /**
     * The header routes to the case list for the city; tapping a case routes to its link, and
     * cases lay out in a two-column grid decoration.
     */
    private void initDesignCaseSection() {
        designCaseSection = findViewByIdInRoot(R.id.section4);
        TextView titleTv = designCaseSection.findViewById(com.quavavo.o2o.pro.R.id.title_tv);
        titleTv.setText("看案例");
        TextView desTv = designCaseSection.findViewById(R.id.des_tv);
        desTv.setText("好居设计师精选作品");
        View linearLayout = designCaseSection.findViewById(R.id.linear_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,RecommendFragment.class);
                if (tracker != null){
                    tracker.trackEvent("index_anli_more",getPageName(), null);
                }
                // The city is read from AppPrefs at click time rather than from cityPinyin, so it
                // follows whatever the preferences hold then.
                UrlRouter2.route(getContext(), "http://m.app.example/zx/anli/" + AppPrefs.getCityPinyin());
                MethodInfo.onClickEventEnd();
            }
        });

        designCaseRecycler = designCaseSection.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        designCaseRecycler.setHasFixedSize(true);
        designCaseRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on positions that hold no DesignCaseBean do nothing.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof DesignCaseListEntity.DesignCaseBean) {
                    DesignCaseListEntity.DesignCaseBean bean = (DesignCaseListEntity.DesignCaseBean) adapter.getItem(position);
                    if (tracker != null){
                        ObjectInfo info = new ObjectInfo();
                        info.put("action_object_id",position);
                        tracker.trackEvent("index_anli_click",getPageName(),info);
                    }
                    UrlRouter2.route(getContext(), bean.getLink());
                }
            }
        });
        // The decoration is added after the listener; both are added once here, so a reload does
        // not stack extra decorations.
        designCaseRecycler.addItemDecoration(new GridItemDecoration(getResources(), 2, R.dimen.dp12, false));
        designCaseSection.setVisibility(View.GONE);
    }

    /**
     * The header opens the picture list, and a tapped picture opens the multi-picture detail by
     * its id; pictures use a three-column grid decoration.
     */
    private void initInspirationSection() {
        inspirationSection = findViewByIdInRoot(R.id.section5);

        TextView titleTv = inspirationSection.findViewById(com.quavavo.o2o.pro.R.id.title_tv);
        titleTv.setText("找灵感");
        TextView desTv = inspirationSection.findViewById(R.id.des_tv);
        desTv.setText("风格 空间 布局 都在这里");
        View linearLayout = inspirationSection.findViewById(R.id.linear_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,RecommendFragment.class);
                if (tracker!=null){
                    tracker.trackEvent("index_picture_more",getPageName(), null);
                }
                startActivity(MeituListActivity.newIntent(getContext()));
                MethodInfo.onClickEventEnd();
            }
        });

        inspirationRecycler = inspirationSection.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        inspirationRecycler.setHasFixedSize(true);
        inspirationRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof MeituListEntity.MeituBean) {
                    MeituListEntity.MeituBean bean = (MeituListEntity.MeituBean) adapter.getItem(position);
                    if (tracker != null){
                        ObjectInfo info = new ObjectInfo();
                        info.put("action_object_id",position);
                        tracker.trackEvent("index_picture_click",getPageName(),info);
                    }
                    // Only the item id is passed on; the detail screen loads the rest itself.
                    startActivity(MultiPicDetailActivity.createIntentById(getContext(), bean.getId()));
                }
            }
        });
        inspirationRecycler.addItemDecoration(new GridItemDecoration(getResources(), 3, R.dimen.dp3, false));
        // Hidden until loadInspirations returns at least one picture.
        inspirationSection.setVisibility(View.GONE);
    }

    /**
     * The header opens the full diary list, and a tapped diary opens its detail by id.
     */
    private void initDiarySection() {
        diarySection = findViewByIdInRoot(R.id.section6);

        TextView titleTv = diarySection.findViewById(com.quavavo.o2o.pro.R.id.title_tv);
        titleTv.setText("业主日记");
        TextView desTv = diarySection.findViewById(R.id.des_tv);
        desTv.setText("装修过来人的真实记录");
        View linearLayout = diarySection.findViewById(R.id.linear_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,RecommendFragment.class);
                if (tracker != null){
                    tracker.trackEvent("index_diary_more",getPageName(),null);
                }
                startActivity(DiaryListAllActivity.createIntent(getContext()));
                MethodInfo.onClickEventEnd();
            }
        });

        diaryRecycler = diarySection.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        diaryRecycler.setHasFixedSize(true);
        diaryRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof DiaryListEntity.DiaryBean) {
                    DiaryListEntity.DiaryBean bean = (DiaryListEntity.DiaryBean) adapter.getItem(position);
                    if (tracker != null){
                        ObjectInfo info = new ObjectInfo();
                        info.put("action_object_id",position);
                        tracker.trackEvent("index_diary_click",getPageName(),info);
                    }
                    // The tracked object id is the list position, while the screen is opened with
                    // the diary's own id.
                    startActivity(DiaryDetailActivity.getStartIntent(getContext(), bean.getId()));
                }
            }
        });
        diaryRecycler.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp12, 0));
        // Hidden until loadDiaries returns at least one diary.
        diarySection.setVisibility(View.GONE);
    }

    /**
     * The header opens the video list; the section also holds a cover image and title for the
     * first video, separate from the recycler that lists the others.
     */
    private void initVideoSection() {
        videoSection = findViewByIdInRoot(R.id.section7);

        TextView titleTv = videoSection.findViewById(com.quavavo.o2o.pro.R.id.title_tv);
        titleTv.setText("视频学装修");
        TextView desTv = videoSection.findViewById(R.id.des_tv);
        desTv.setText("专家面对面传授");

        View linearLayout = videoSection.findViewById(R.id.linear_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,RecommendFragment.class);
                if (tracker != null){
                    tracker.trackEvent("index_video_more",getPageName(), null);
                }
                startActivity(VideoListActivity.getStartIntent(getContext()));
                MethodInfo.onClickEventEnd();
            }
        });

        videoCoverImage = videoSection.findViewById(R.id.cover_image);
        videoTitle = videoSection.findViewById(R.id.text_view);

        videoRecycler = videoSection.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        videoRecycler.setHasFixedSize(true);
        // Positions in this recycler are offsets into the sub-list built by showVideos, so
        // position 0 here is the second video of the response.
        videoRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof VideoListEntity.VideoBean) {
                    VideoListEntity.VideoBean bean = (VideoListEntity.VideoBean) adapter.getItem(position);
                    if (tracker != null){
                        ObjectInfo info = new ObjectInfo();
                        info.put("action_object_id",position);
                        tracker.trackEvent("index_video_click",getPageName(),info);
                    }
                    startActivity(VideoDetailActivity.newIntent(getContext(), bean.getId()));
                }
            }
        });
        videoRecycler.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp15, 1));
        // Hidden until loadVideos returns at least one video.
        videoSection.setVisibility(View.GONE);
    }

    /**
     * The description text is left empty here and filled later by loadNotes once a total count
     * arrives; the header opens the forum and a tapped note opens its community detail.
     */
    private void initNoteSection() {
        noteSection = findViewByIdInRoot(R.id.section8);

        TextView titleTv = noteSection.findViewById(com.quavavo.o2o.pro.R.id.title_tv);
        titleTv.setText("聊装修");
        noteDesText = noteSection.findViewById(R.id.des_tv);
        View linearLayout = noteSection.findViewById(R.id.linear_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,RecommendFragment.class);
                if (tracker != null){
                    tracker.trackEvent("index_luntan_more",getPageName(), null);
                }
                startActivity(ForumActivity.createIntent(getContext()));
                MethodInfo.onClickEventEnd();
            }
        });

        noteRecycler = noteSection.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        noteRecycler.setHasFixedSize(true);
        noteRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof NoteListEntity.NoteBean) {
                    NoteListEntity.NoteBean bean = (NoteListEntity.NoteBean) adapter.getItem(position);
                    if (tracker != null){
                        ObjectInfo info = new ObjectInfo();
                        info.put("action_object_id",position);
                        tracker.trackEvent("index_note_click",getPageName(),info);
                    }
                    // The tracked id is the list position; the detail screen is opened with the
                    // note's id.
                    startActivity(CommunityDetailActivity.newIntent(getContext(), bean.getId()));
                }
            }
        });
        noteSection.setVisibility(View.GONE);
    }

    /**
     * The description text is filled later by loadWenda once a total count arrives; the header
     * opens the Q&A home and a tapped question opens its detail.
     */
    private void initQaSection() {
        qaSection = findViewByIdInRoot(R.id.section9);

        TextView titleTv = qaSection.findViewById(com.quavavo.o2o.pro.R.id.title_tv);
        titleTv.setText("装修问答");
        wendaDesText = qaSection.findViewById(R.id.des_tv);
        View linearLayout = qaSection.findViewById(R.id.linear_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,RecommendFragment.class);
                if (tracker != null){
                    tracker.trackEvent("index_wenda_more",getPageName(), null);
                }
                startActivity(QAHomePageActivity.getStartIntent(getContext()));
                MethodInfo.onClickEventEnd();
            }
        });

        wendaRecycler = qaSection.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        wendaRecycler.setHasFixedSize(true);
        wendaRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof WendaHomeListEntity.WendaBean) {
                    WendaHomeListEntity.WendaBean bean = (WendaHomeListEntity.WendaBean) adapter.getItem(position);
                    if (tracker != null){
                        ObjectInfo info = new ObjectInfo();
                        info.put("action_object_id",position);
                        tracker.trackEvent("index_wenda_click",getPageName(),info);
                    }
                    // The tracked id is the list position; the detail screen is opened with the
                    // question's id.
                    startActivity(QADetailActivity.newIntent(getContext(), bean.getId()));
                }
            }
        });
        qaSection.setVisibility(View.GONE);
    }

    /**
     * The city must be read before reloadAll, because the icon callback substitutes cityPinyin
     * into addresses, and the presenter must exist before it, because every loader calls it.
     */
    @Override
    public void initData() {
        cityPinyin = AppPrefs.getCityPinyin();
        presenter = new HomePresenter(this);
        reloadAll();
    }

    /**
     * Prefers pinyin, falls back to cityPy, and uses "" when both are empty; for example pinyin ""
     * and cityPy "shanghai" give "shanghai". Only the icons are reloaded for the new city; the
     * other sections keep their current content, and pendingSections is not touched.
     */
    public void updateCity(CityInfo cityInfo) {
        cityPinyin = TextUtils.isEmpty(cityInfo.pinyin) ? (TextUtils.isEmpty(cityInfo.cityPy) ? "" : cityInfo.cityPy) : cityInfo.pinyin;
        loadBannerIcons();
    }

    /**
     * Neither success nor failure calls onSectionDone, and a failure is ignored, leaving the brand
     * row and warm image as they were.
     */
    private void loadBrand() {
        presenter.getBrandBanner(new RemoteCallbacks.RemoteResultListener<BannerAdEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BannerAdEntity result) {
                // The warm-home banner is handled only inside this branch, so when the response
                // has no brand the warm image keeps its previous visibility and only the brand row
                // is hidden.
                if (result.getBrand() != null) {
                    // The brand row is filled only where the layout holds one; the warm-home
                    // banner below does not need it.
                    if (brandContainer != null) {
                        brandContainer.setVisibility(View.VISIBLE);
                        showBrand(result.getBrand());
                    }
                    if (!TextUtils.isEmpty(result.getWarmHomeBanner())) {
                        mWarmImg.setVisibility(View.VISIBLE);
                        // The width is the screen width less 28dp, capped at 350dp. For example,
                        // on a 1080-pixel screen where 28dp is 84 and 350dp is 1050 pixels, 1080 −
                        // 84 = 996 stays under the cap.
                        int imgWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(28.0f);
                        if (imgWidth > DensityUtils.dp2px(350.0f)) {
                            imgWidth = DensityUtils.dp2px(350.0f);
                        }
                        // The height keeps a 3.85 to 1 ratio, so a 996-pixel width asks for
                        // (int)(996 / 3.85) = 258 pixels.
                        mWarmImg.setImageUrl(result.getWarmHomeBanner(), imgWidth, (int) (imgWidth / 3.85f));
                    } else {
                        mWarmImg.setVisibility(View.GONE);
                    }
                } else {
                    if (brandContainer != null) brandContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
            }
        });
    }

    /**
     * Stores the link and loads the logo at 38dp high and 1.92 times that wide; if 38dp is 114
     * pixels, the width is (int)(1.92 × 114) = 218.
     */
    private void showBrand(BannerAdEntity.BrandBean brand) {
        brandLinkUrl = brand.getLinkUrl();
        brandImage.setImageUrl(brand.getImageUrl(), (int) (1.92f * DensityUtils.dp2px(38.0f)), DensityUtils.dp2px(38.0f));
        brandTitle.setText(brand.getTitle());
    }

    /**
     * onSectionDone runs before any rendering, so the count drops even if a show step fails
     * afterwards. The section is shown when either list is non-empty; the two lists are checked
     * independently.
     */
    private void loadSpecialTopics() {
        presenter.getSpecialArticles(new RemoteCallbacks.RemoteResultListener<SpecialArticleEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(SpecialArticleEntity result) {
                // Every section reports through onSectionDone on success or failure, and the
                // pull-to-refresh ends once all seven sections have reported.
                onSectionDone();
                if (result.getSpecialList() != null && !result.getSpecialList().isEmpty()) {
                    topicSection.setVisibility(View.VISIBLE);
                    showSpecialList(result.getSpecialList());
                }
                if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                    topicSection.setVisibility(View.VISIBLE);
                    showArticleList(result.getRecords());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onSectionDone();
            }
        });
    }

    /**
     * Each banner is two thirds of the screen wide and half that high: on a 1080-pixel screen that
     * is 720 by 360. The layout params are reset on every bind so recycled rows always take this
     * size.
     */
    private void showSpecialList(List<SpecialArticleEntity.SpecialArticleBean> lstBean) {
        specialRecycler.setAdapter(new BaseQuickAdapter<SpecialArticleEntity.SpecialArticleBean, BaseViewHolder>(R.layout.list_row_special_article_item_layout, lstBean) {
            @Override
            public void convert(BaseViewHolder helper, SpecialArticleEntity.SpecialArticleBean item) {
                int width = DensityUtils.getScreenWidth() * 2 / 3;
                JiaSimpleDraweeView imageView = helper.getView(R.id.row_image);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                int height = width / 2;
                params.width = width;
                params.height = height;
                imageView.setLayoutParams(params);
                imageView.setImageUrl(item.getImg(), width, height);
            }
        });
    }

    /**
     * Rows with modal type 1 or 6 show a tag whose text, color and background depend on the type;
     * every other type removes the tag with GONE so it takes no space in the row.
     */
    private void showArticleList(List<SpecialArticleEntity.ArticleBean> lstBean) {
        articleRecycler.setAdapter(new BaseQuickAdapter<SpecialArticleEntity.ArticleBean, BaseViewHolder>(R.layout.list_row_article_item_layout, lstBean) {
            @Override
            public void convert(BaseViewHolder helper, SpecialArticleEntity.ArticleBean item) {
                // Modal type 1 is tagged as recommended, 6 as essence
                if (item.getModalType() == 1 || item.getModalType() == 6) {
                    helper.setVisible(R.id.row_icon, true);
                    helper.setText(R.id.row_icon, item.getModalType() == 1 ? R.string.recommend : R.string.essence);
                    helper.setTextColor(R.id.row_icon, ResourceUtils.getColor(getContext(), item.getModalType() == 1 ? R.color.color_cb8a05 : R.color.color_ee2d1b));
                    helper.setBackgroundRes(R.id.row_icon, item.getModalType() == 1 ? R.drawable.bg_recommend_icon : R.drawable.bg_essence_icon);
                } else {
                    helper.setGone(R.id.row_icon, false);
                }
                helper.setText(R.id.row_name, item.getTitle());
            }
        });
    }

    /**
     * Counts toward the pull-to-refresh on both outcomes, and shows the section only for a
     * non-empty record list.
     */
    private void loadDesignCases() {
        presenter.getDesignCases(new RemoteCallbacks.RemoteResultListener<DesignCaseListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(DesignCaseListEntity result) {
                onSectionDone();
                if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                    designCaseSection.setVisibility(View.VISIBLE);
                    showDesignCases(result.getRecords());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onSectionDone();
            }
        });
    }

    /**
     * Each cover is half the screen wide with a 1.67 to 1 ratio: a 1080-pixel screen gives 540 by
     * (int)(540 / 1.67) = 323.
     */
    private void showDesignCases(List<DesignCaseListEntity.DesignCaseBean> lstBean) {
        designCaseRecycler.setAdapter(new BaseQuickAdapter<DesignCaseListEntity.DesignCaseBean, BaseViewHolder>(R.layout.grid_row_case_index_item_layout, lstBean) {
            @Override
            public void convert(BaseViewHolder helper, DesignCaseListEntity.DesignCaseBean item) {
                int width = DensityUtils.getScreenWidth() / 2;
                JiaSimpleDraweeView coverImage = helper.getView(R.id.cover_image);
                coverImage.setImageUrl(item.getCoverUrl(), width, (int) (width / 1.67f));
                helper.setText(R.id.row_title, item.getTitle());
                // The first three non-empty fields each bring their own trailing slash, while
                // style adds none; for example area "90m2" and budget "20w" alone give
                // "90m2/20w/".
                StringBuilder builder = new StringBuilder("");
                if (!TextUtils.isEmpty(item.getArea())) {
                    builder.append(item.getArea()).append("/");
                }
                if (!TextUtils.isEmpty(item.getHouseType())) {
                    builder.append(item.getHouseType()).append("/");
                }
                if (!TextUtils.isEmpty(item.getBudget())) {
                    builder.append(item.getBudget()).append("/");
                }
                if (!TextUtils.isEmpty(item.getStyle())) {
                    builder.append(item.getStyle());
                }
                helper.setText(R.id.row_des, builder.toString());
                JiaSimpleDraweeView portraitImage = helper.getView(R.id.portrait);
                portraitImage.setImageUrl(item.getAvatar(), DensityUtils.dp2px(19.0f), DensityUtils.dp2px(19.0f));
                // The builder is cleared and reused for the author line, which reads "nick /
                // shop"; with only a nickname it ends in " / ", with only a shop name it is just
                // the shop.
                builder.setLength(0);
                if (!TextUtils.isEmpty(item.getNickName())) {
                    builder.append(item.getNickName()).append(" / ");
                }
                if (!TextUtils.isEmpty(item.getShopName())) {
                    builder.append(item.getShopName());
                }
                helper.setText(R.id.row_name, builder.toString());
                // setVisible hides with INVISIBLE rather than GONE, so the 3D badge keeps its
                // space in rows where flag3d is not 1.
                helper.setVisible(R.id.row_icon, item.getFlag3d() == 1);
            }
        });
    }

    /**
     * Counts toward the pull-to-refresh on both outcomes, and shows the section only for a
     * non-empty record list.
     */
    private void loadInspirations() {
        presenter.getMeituList(new RemoteCallbacks.RemoteResultListener<MeituListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(MeituListEntity result) {
                onSectionDone();
                if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                    inspirationSection.setVisibility(View.VISIBLE);
                    showInspirations(result.getRecords());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onSectionDone();
            }
        });
    }

    /**
     * Each cell is square, one third of the screen width less 32dp; on a 1080-pixel screen where
     * 32dp is 96 pixels, (1080 − 96) / 3 = 328.
     */
    private void showInspirations(List<MeituListEntity.MeituBean> lstBean) {
        inspirationRecycler.setAdapter(new BaseQuickAdapter<MeituListEntity.MeituBean, BaseViewHolder>(R.layout.grid_row_inspiration_item_layout, lstBean) {
            @Override
            public void convert(BaseViewHolder helper, MeituListEntity.MeituBean item) {
                int width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(32.0f)) / 3;
                JiaSimpleDraweeView draweeView = helper.getView(R.id.row_image);
                // Round the outer corners of the 3x3 grid
                if (helper.getAdapterPosition() == 0) {
                    // Fresco takes corner radii in the order top-left, top-right, bottom-right,
                    // bottom-left, so position 0 gets top-left, 2 top-right, 6 bottom-left and 8
                    // bottom-right, matching the outer corners of three rows of three.
                    RoundingParams roundingParams = RoundingParams.fromCornersRadii(DensityUtils.dp2px(5), 0, 0, 0);
                    draweeView.getHierarchy().setRoundingParams(roundingParams);
                } else if (helper.getAdapterPosition() == 2) {
                    RoundingParams roundingParams = RoundingParams.fromCornersRadii(0, DensityUtils.dp2px(5), 0, 0);
                    draweeView.getHierarchy().setRoundingParams(roundingParams);
                } else if (helper.getAdapterPosition() == 6) {
                    RoundingParams roundingParams = RoundingParams.fromCornersRadii(0, 0, 0, DensityUtils.dp2px(5));
                    draweeView.getHierarchy().setRoundingParams(roundingParams);
                } else if (helper.getAdapterPosition() == 8) {
                    RoundingParams roundingParams = RoundingParams.fromCornersRadii(0, 0, DensityUtils.dp2px(5), 0);
                    draweeView.getHierarchy().setRoundingParams(roundingParams);
                }
                draweeView.setImageUrl(item.getThumb(), width, width);
                // Shows the picture count followed by the unit character, for example "12张".
                helper.setText(R.id.row_count, String.format("%s张", item.getImgNum()));
            }
        });
    }

    /**
     * Counts toward the pull-to-refresh on both outcomes, and shows the section only for a
     * non-empty record list.
     */
    private void loadDiaries() {
        presenter.getDiaryList(new RemoteCallbacks.RemoteResultListener<DiaryListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(DiaryListEntity result) {
                onSectionDone();
                if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                    diarySection.setVisibility(View.VISIBLE);
                    showDiaries(result.getRecords());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onSectionDone();
            }
        });
    }

    /**
     * Each row is two thirds of the screen wide and its cover keeps a 1.67 to 1 ratio: on a
     * 1080-pixel screen, 720 by (int)(720 / 1.67) = 431.
     */
    private void showDiaries(List<DiaryListEntity.DiaryBean> lstBean) {
        diaryRecycler.setAdapter(new BaseQuickAdapter<DiaryListEntity.DiaryBean, BaseViewHolder>(R.layout.list_row_owner_diary_item_layout, lstBean) {
            @Override
            public void convert(BaseViewHolder helper, DiaryListEntity.DiaryBean item) {
                int width = DensityUtils.getScreenWidth() * 2 / 3;
                ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
                params.width = width;
                helper.itemView.setLayoutParams(params);
                JiaSimpleDraweeView coverImage = helper.getView(R.id.cover_image);
                ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
                coverParams.width = width;
                coverParams.height = (int) (width / 1.67f);
                coverImage.setLayoutParams(coverParams);
                coverImage.setImageUrl(item.getCoverUrl());
                helper.setText(R.id.row_title, item.getTitle());
                // Joins city, style, house type, area and budget in that order, skipping empty
                // ones; every field but budget brings its own trailing slash.
                StringBuilder builder = new StringBuilder("");
                if (!TextUtils.isEmpty(item.getCity())) {
                    builder.append(item.getCity()).append("/");
                }
                if (!TextUtils.isEmpty(item.getStyle())) {
                    builder.append(item.getStyle()).append("/");
                }
                if (!TextUtils.isEmpty(item.getHouseType())) {
                    builder.append(item.getHouseType()).append("/");
                }
                if (!TextUtils.isEmpty(item.getArea())) {
                    builder.append(item.getArea()).append("/");
                }
                if (!TextUtils.isEmpty(item.getBudget())) {
                    builder.append(item.getBudget());
                }
                helper.setText(R.id.row_des, builder.toString());
            }
        });
    }

    /**
     * The non-empty check here is what lets showVideos take element 0 without a size check.
     */
    private void loadVideos() {
        presenter.getVideoList(new RemoteCallbacks.RemoteResultListener<VideoListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(VideoListEntity result) {
                onSectionDone();
                if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                    videoSection.setVisibility(View.VISIBLE);
                    showVideos(result.getRecords());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onSectionDone();
            }
        });
    }

    /**
     * Requires a non-empty list. With exactly one video the recycler is hidden but its old adapter
     * is kept; with more, the adapter is built over subList(1, size), a view that shares the
     * original list.
     */
    private void showVideos(List<VideoListEntity.VideoBean> lstBean) {
        // The first video is shown as the large cover; the rest go into the list
        if (lstBean.size() == 1) {
            videoRecycler.setVisibility(View.GONE);
        } else {
            videoRecycler.setVisibility(View.VISIBLE);
            // For four videos the recycler shows elements 1 to 3, and the first goes to the cover
            // below.
            videoRecycler.setAdapter(new BaseQuickAdapter<VideoListEntity.VideoBean, BaseViewHolder>(R.layout.list_row_video_item_layout, lstBean.subList(1, lstBean.size())) {
                @Override
                public void convert(BaseViewHolder helper, VideoListEntity.VideoBean item) {
                    JiaSimpleDraweeView draweeView = helper.getView(R.id.row_image);
                    // The thumbnail is built from a 75dp base and 1.67 times that value.
                    int width = DensityUtils.dp2px(75.0f);
                    int height = (int) (1.67f * width);
                    draweeView.setImageUrl(item.getCoverImage(), height, width);
                    TextView titleTv = helper.getView(R.id.row_title);
                    titleTv.setText(item.getTitle());
                    // Trims the title to two lines after the text is set, since the ellipsizer
                    // works on the text already in the view.
                    TextViewEllipsizer.ellipsizeLines(titleTv, 2);
                    helper.setText(R.id.row_time, item.getTime());
                    TextView countText = helper.getView(R.id.row_count);
                    countText.setText(item.getViewCount());
                    countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_browse2, 0, 0, 0);
                }
            });
        }
        final VideoListEntity.VideoBean firstVideo = lstBean.get(0);
        // The cover is at most 375dp wide and never wider than the screen: on a 1080-pixel screen
        // where 375dp is 1125 pixels, the width becomes 1080 and the height (int)(1080 / 1.67) =
        // 646.
        int width = DensityUtils.dp2px(375);
        if (DensityUtils.getScreenWidth() < width) {
            width = DensityUtils.getScreenWidth();
        }
        videoCoverImage.setImageUrl(firstVideo.getCoverImage(), width, (int) (width / 1.67f));
        videoTitle.setText(firstVideo.getTitle());
        ((ViewGroup) videoCoverImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v,RecommendFragment.class);
                // firstVideo is final so the listener keeps this load's first video; each load
                // sets a new listener on the cover's parent, replacing the previous one.
                startActivity(VideoDetailActivity.newIntent(getContext(), firstVideo.getId()));
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Counts toward the pull-to-refresh on both outcomes. The description is rewritten only when
     * the total is above zero; otherwise it keeps its earlier text.
     */
    private void loadNotes() {
        presenter.getNoteList(new RemoteCallbacks.RemoteResultListener<NoteListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(NoteListEntity result) {
                onSectionDone();
                if (result.getTotalRecords() > 0 && noteDesText != null) {
                    // For a total of 120 this reads "120位装友为你出谋划策"; %d requires the total to be an
                    // integer type.
                    noteDesText.setText(String.format("%d位装友为你出谋划策", result.getTotalRecords()));
                }
                if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                    noteSection.setVisibility(View.VISIBLE);
                    showNotes(result.getRecords());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onSectionDone();
            }
        });
    }

    /**
     * The discussion icon is set on each bind, and the count line appends the unit text to the
     * comment count, for example "8人讨论".
     */
    private void showNotes(List<NoteListEntity.NoteBean> lstBean) {
        noteRecycler.setAdapter(new BaseQuickAdapter<NoteListEntity.NoteBean, BaseViewHolder>(R.layout.list_row_note_index_item_layout, lstBean) {
            @Override
            public void convert(BaseViewHolder helper, NoteListEntity.NoteBean item) {
                helper.setText(R.id.row_title, item.getTitle());
                TextView countText = helper.getView(R.id.row_count);
                countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_discuss, 0, 0, 0);
                helper.setText(R.id.row_des, item.getDescription());
                helper.setText(R.id.row_count, String.format("%s人讨论", item.getCommentCount()));
            }
        });
    }

    /**
     * Counts toward the pull-to-refresh on both outcomes; the description changes only for a
     * positive total, and the section shows only for a non-empty record list.
     */
    private void loadWenda() {
        presenter.getWendaList(new RemoteCallbacks.RemoteResultListener<WendaHomeListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(WendaHomeListEntity result) {
                onSectionDone();
                if (result.getTotalRecords() > 0 && wendaDesText != null) {
                    wendaDesText.setText(String.format("%d位装修行家在线解答", result.getTotalRecords()));
                }
                if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                    qaSection.setVisibility(View.VISIBLE);
                    showWenda(result.getRecords());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onSectionDone();
            }
        });
    }

    /**
     * Each row shows a two-line title, up to three answerer photos at 16dp square, and the reply
     * count.
     */
    private void showWenda(List<WendaHomeListEntity.WendaBean> lstBean) {
        wendaRecycler.setAdapter(new BaseQuickAdapter<WendaHomeListEntity.WendaBean, BaseViewHolder>(R.layout.list_row_wenda_index_item_layout, lstBean) {
            @Override
            public void convert(BaseViewHolder helper, WendaHomeListEntity.WendaBean item) {
                TextView titleTv = helper.getView(R.id.row_title);
                titleTv.setText(item.getTitle());
                TextViewEllipsizer.ellipsizeLines(titleTv, 2);
                // Show at most the first three answerer photos
                helper.setGone(R.id.row_icon1, false);
                helper.setGone(R.id.row_icon2, false);
                helper.setGone(R.id.row_icon3, false);
                // Because all three icons were hidden just above, a recycled row that showed three
                // photos for an earlier item now shows only as many as this item has; with a null
                // or empty list none appear.
                if (item.getPhotoUrls() != null && !item.getPhotoUrls().isEmpty()) {
                    // The break at i == 2 caps this at three photos. With fewer URLs, the loop
                    // ends early and the remaining icon views stay hidden.
                    for (int i = 0; i < item.getPhotoUrls().size(); i++) {
                        if (i == 0) {
                            JiaSimpleDraweeView image1 = helper.getView(R.id.row_icon1);
                            image1.setVisibility(View.VISIBLE);
                            image1.setImageUrl(item.getPhotoUrls().get(0), DensityUtils.dp2px(16.0f), DensityUtils.dp2px(16.0f));
                        }
                        if (i == 1) {
                            JiaSimpleDraweeView image1 = helper.getView(R.id.row_icon2);
                            image1.setVisibility(View.VISIBLE);
                            image1.setImageUrl(item.getPhotoUrls().get(1), DensityUtils.dp2px(16.0f), DensityUtils.dp2px(16.0f));
                        }
                        if (i == 2) {
                            JiaSimpleDraweeView image1 = helper.getView(R.id.row_icon3);
                            image1.setVisibility(View.VISIBLE);
                            image1.setImageUrl(item.getPhotoUrls().get(2), DensityUtils.dp2px(16.0f), DensityUtils.dp2px(16.0f));
                            break;
                        }
                    }
                }
                // For 5 replies this reads "5个回答".
                helper.setText(R.id.row_count, String.format("%d个回答", item.getReplyCount()));
            }
        });
    }

    /**
     * Seven matches the loaders that call onSectionDone: topics, design cases, inspirations,
     * diaries, videos, notes and Q&A; icons and brand are not counted. The count is reset before
     * any request starts, so a callback that arrives quickly decrements the new value.
     */
    private void reloadAll() {
        pendingSections = 7;
        loadAllSections();
    }

    /**
     * Trace: after reloadAll the count is 7, and each of the seven callbacks lowers it, 6, 5 and
     * so on down to 0, where finishRefresh is called if a holder is set. Using <= means a count
     * pushed below zero still ends the refresh.
     */
    private void onSectionDone() {
        pendingSections--;
        if (pendingSections <= 0 && homeListener != null) homeListener.finishRefresh();
    }

    /**
     * The requests start in this order, but their callbacks may return in any order; each one
     * updates only its own section.
     */
    private void loadAllSections() {
        loadBannerIcons();
        loadBrand();
        loadSpecialTopics();
        loadDesignCases();
        loadInspirations();
        loadDiaries();
        loadVideos();
        loadNotes();
        loadWenda();
    }

    /**
     * A pull may start only when the scroll view exists and cannot scroll further up, that is when
     * the feed is at its top; before the view is bound this returns false.
     */
    @Override
    public boolean canRefresh() {
        if (mScrollView == null) {
            return false;
        }
        return !PtrDefaultHandler.canChildScrollUp(mScrollView);
    }

    @Override
    public void onRefreshComplete(HomeFragment.RefreshHolder ptr) {
        // The holder is kept so the last section to report can end the pull-to-refresh, then
        // every section is requested again.
        this.homeListener = ptr;
        reloadAll();
    }

    /**
     * Only an OK result for request code 2001 routes to the guarantee page; other results are left
     * to the base class call above.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 2001) {
            UrlRouter2.route(getContext(), "http://m.app.example/zx/weixin/guarantee/");
        }
    }

    @Override
    public void onEventReceived(Object object) {
        // A city change with city info reloads the icons through updateCity; a scroll-to-top event
        // jumps the feed to its start; other objects are ignored.
        if (object instanceof CityChangeEvent) {
            CityChangeEvent event = (CityChangeEvent) object;
            if (event != null && event.getCityInfo() != null) {
                updateCity(event.getCityInfo());
            }
        } else if (object instanceof ScrollToTopEvent) {
            // fullScroll moves focus and scrolls to the top, and scrollTo(0, 0) sets the top
            // position at once.
            if (mScrollView != null) {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                mScrollView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public String getPageName() {
        // Passed as the page name with every tracked event in this fragment.
        return "index_recommend";
    }
}
