/*
 * Shows one answer at a time in a swipeable pager. It loads answer ids around a starting reply in
 * batches of up to five and extends the list as the user nears either end. initGestureDetector
 * reads the launch extras and builds the pager. initData creates the presenter and fetches the
 * starting reply; its success fetches the surrounding ids, and onPageSelected requests more ids
 * near the edges. The replyIds list is shared by reference with the adapter, so each change to it
 * is followed by notifyDataSetChanged. A left swipe on the last page, when that reply has no next
 * answer, opens a MoreReplyFragment sheet listing question records loaded for the reply's question
 * id, cached after the first non-empty result.
 */
package com.selsavex.zixun.ui.wenda;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.viewpager.BounceViewPager;
import com.selsavex.zixun.BaseFragmentPagerAdapter2;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ReplyDetailContract;
import com.selsavex.zixun.ReplyDetailPresenter;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SettingsStore;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.wenda.QuestionEntity;
import com.selsavex.zixun.model.wenda.QuestionListEntity;
import com.selsavex.zixun.model.wenda.ReplyDetailEntity;
import com.selsavex.zixun.model.wenda.ReplyIdsEntity;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.wenda.fragment.MoreReplyFragment;
import com.selsavex.zixun.ui.wenda.fragment.ReplyDetailFragment;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.listener.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplyDetailActivity extends BaseActivity<ReplyDetailPresenter> implements ViewPager.OnPageChangeListener,
        ReplyDetailContract.ReplyDetailView, ReplyDetailFragment.OnReplyCallBack {

    @BindView(R.id.guide_page)
    View mGuidePage;

    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;

    @BindView(R.id.text_view1)
    TextView mQuestionTitle;

    @BindView(R.id.text_view2)
    TextView mReplyCount;

    @BindView(R.id.linear_layout1)
    View mQuestionTitleContainer;

    @BindView(R.id.view_pager)
    BounceViewPager mViewPager;


    /**
     * Anchor reply id, taken from the intent extra, or from the "id" key of the openParams JSON
     * when the extra is empty.
     */
    private String replyId;
    /**
     * Sort key sent with the detail and id-list requests and passed to each page fragment;
     * newIntent fixes it to "POINT".
     */
    private String sort;
    /**
     * Ordered ids of the pages; the adapter holds this same list, so it is mutated in place and
     * never replaced.
     */
    private List<String> replyIds;
    private ReplyPagerAdapter pagerAdapter;
    /**
     * Index of the page last reported by onPageSelected; the edge loads and the last-page swipe
     * check read it.
     */
    private int currentPosition;
    /**
     * Start of the current gesture, captured on the first ACTION_MOVE; 0 means not yet captured,
     * and both are reset to 0 after ACTION_UP.
     */
    private float downX;
    private float downY;
    /**
     * Starts true and becomes false once a response shows no earlier ids remain; onPageSelected
     * then stops requesting earlier pages.
     */
    private boolean hasPrevious = true;
    /**
     * Tells the shared id-list callback how to merge its response; it is set just before each
     * loadReplyList call and read when the response arrives.
     */
    private Option option = Option.whole;
    /**
     * First set from the detail request, then replaced by the current page fragment's detail when
     * sharing or swiping, so the title click and recordShare use whichever was set last.
     */
    private ReplyDetailEntity replyDetail;
    /**
     * Cached records for the more-replies sheet; stays null until a load returns a non-empty list.
     */
    private List<QuestionEntity> questions;
    private boolean loadingMore = false;
    /**
     * True when launched through newIntentWithSort; tapping the question title then finishes
     * instead of opening a question screen.
     */
    private boolean fromQuestion;
    /**
     * Set only by a "from_write_reply" extra, which neither factory here adds; it enables the
     * first-open guide page.
     */
    private boolean fromWriteReply;


    /**
     * Uses the "POINT" sort through newIntentWithSort, then overwrites its from_question flag with
     * false so the title opens the question instead of finishing.
     */
    public static Intent newIntent(Context context, String replyId) {
        Intent intent = newIntentWithSort(context, replyId, "POINT");
        intent.putExtra("from_question", false);
        return intent;
    }


    public static Intent newIntentWithSort(Context context, String replyId, String sort) {
        Intent intent = new Intent(context, ReplyDetailActivity.class);
        intent.putExtra("extra_id", replyId);
        intent.putExtra("extra_sort", sort);
        intent.putExtra("from_question", true);
        return intent;
    }

    /**
     * Reads the launch extras, wires the title bar, share, guide and question-title clicks, and
     * builds the pager; the pager must exist before loadReplyList's callback runs, because that
     * callback uses pagerAdapter.
     */
    @Override
    public void initGestureDetector() {
        replyIds = new ArrayList<>();
        replyId = getIntent().getStringExtra("extra_id");
        sort = getIntent().getStringExtra("extra_sort");
        fromQuestion = getIntent().getBooleanExtra("from_question", false);
        fromWriteReply = getIntent().getBooleanExtra("from_write_reply", false);
        // Fallback for launches that carry only openParams JSON; for example {"id":"42"} gives
        // replyId "42".
        if (TextUtils.isEmpty(replyId) && !TextUtils.isEmpty(openParams)) {
            JSONObject json = JSON.parseObject(openParams);
            replyId = json.getString("id");
        }

        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setTitleText(getString(R.string.answer_title));

        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ReplyDetailActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        setRightIcon(ResourceUtils.getDrawable(this, R.drawable.ic_share));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ReplyDetailActivity.class);
                if (tracker != null) {
                    tracker.trackEvent("share_answer");
                }
                // Shares the detail held by the page now on screen; nothing is shown while that
                // fragment or its detail is null.
                if (pagerAdapter.getCurrentFragment() != null) {
                    replyDetail = pagerAdapter.getCurrentFragment().getReplyDetail();
                    if (replyDetail != null) {
                        SharePop.show(ReplyDetailActivity.this,
                                replyDetail.getShare().getShareTitle(), replyDetail.getShare().getShareDesc(),
                                replyDetail.getShare().getShareLink(), replyDetail.getShare().getShareImgUrl(),
                                "zixun", R.drawable.ic_launcher, new SharePop.ShareListener() {
                                    @Override
                                    public void OnShareSuccess() {
                                        // Records the share against replyDetail, which was just
                                        // set to the shared reply.
                                        recordShare();
                                    }

                                    @Override
                                    public void OnShareFailed() {

                                    }

                                    @Override
                                    public void OnShareCancel() {
                                    }
                                });
                    }
                }
                MethodInfo.onClickEventEnd();
            }
        });
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, ReplyDetailActivity.class);
                // Hides the first-open guide that initData may have shown.
                mGuidePage.setVisibility(View.GONE);
                MethodInfo.onClickEventEnd();
            }
        });
        mQuestionTitleContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A screen opened with fromQuestion closes instead; otherwise the loaded reply's
                // question is opened, but only once replyDetail exists.
                if (fromQuestion) {
                    finish();
                } else if (replyDetail != null) {
                    startActivity(QuestionDetailActivity.createIntent(getContext2(), String.valueOf(replyDetail.getQuestionId())));
                }
            }
        });


        initViewPager();

    }


    /**
     * The adapter starts empty, and pages appear when loadReplyList fills replyIds; sort is set
     * before the adapter is attached so every fragment it creates gets it.
     */
    private void initViewPager() {
        pagerAdapter = new ReplyPagerAdapter(getSupportFragmentManager(), replyIds);
        pagerAdapter.sort = sort;
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A left swipe on the last page opens the list of more replies when there is no next answer
                if (currentPosition == replyIds.size() - 1) {
                    // ACTION_DOWN is ignored; the start point comes from the first ACTION_MOVE,
                    // which records x and y only while they are still 0.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (downX == 0) {
                                downX = event.getX();
                            }
                            if (downY == 0) {
                                downY = event.getY();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Counts as a left swipe when the finger ends more than 20 px left of
                            // the start and drifted under 100 px vertically: (500,300) to
                            // (460,330) qualifies, while (500,300) to (490,300) does not, moving
                            // only 10.
                            if (Math.abs(event.getY() - downY) < 100
                                    && event.getX() < downX
                                    && Math.abs(event.getX() - downX) > 20) {
                                if (pagerAdapter.getCurrentFragment() != null) {
                                    replyDetail = pagerAdapter.getCurrentFragment().getReplyDetail();
                                    // A next answer id of "-1" means this reply is the last one.
                                    // loadingMore stays true until the more-replies sheet opens
                                    // or its request ends without one, so repeated swipes do not
                                    // stack requests.
                                    if (replyDetail != null && replyDetail.getNextAnswerId().equals("-1") && !loadingMore) {
                                        loadingMore = true;
                                        showNoNextAnswer();
                                    }
                                }
                            }
                            // Resetting to 0 lets the next gesture capture a fresh start point.
                            downX = 0;
                            downY = 0;
                    }
                }
                // Returning false leaves the event to the pager, so normal paging still runs.
                return false;
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * Reports a completed share of replyDetail's id to the server; both outcomes are ignored.
     */
    private void recordShare() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("answerId", replyDetail.getId());
        params.put("behavior_name", "ANSWER");
        presenter.recordShare(params, new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity result) {
            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        });
    }

    @Override
    public void initData() {
        // The guide shows at most once: only when opened from writing a reply and while the store
        // still reports a first open, which is cleared right away.
        if (fromWriteReply && SettingsStore.isFirstOpen()) {
            SettingsStore.setNotFirstOpen();
            mGuidePage.setVisibility(View.VISIBLE);
        }
        // The presenter is created here, so loadReplyDetail and every later request depend on
        // initData having run.
        presenter = new ReplyDetailPresenter(this);
        loadReplyDetail();
    }

    private void loadReplyDetail() {
        presenter.loadReplyDetail(replyId, sort, new RemoteCallbacks.RemoteResultListener<ReplyDetailEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(ReplyDetailEntity result) {
                replyDetail = result;
                mLoadingView.setVisibility(View.GONE);
                // An empty title leaves whatever text the view already shows.
                if (!TextUtils.isEmpty(result.getQuestionTitle())) {
                    mQuestionTitle.setText(result.getQuestionTitle());
                }
                mReplyCount.setText(getString(R.string.reply_format, replyDetail.getAnswerCount()));
                // Ids are anchored on the id returned in the detail, not on the launch replyId;
                // option is still whole here, so the full list is built.
                loadReplyList(replyDetail.getId());
            }

            @Override
            public void onRemoteResultFail(Error error) {
                mLoadingView.setVisibility(View.GONE);
                ToastUtils.show("网络异常");
            }
        });
    }

    /**
     * Requests up to five ids before and after the given anchor within the reply's question and
     * merges them according to option; it does nothing before replyDetail is loaded. Failures are
     * ignored, leaving the list and hasPrevious as they were, so the next qualifying page
     * selection asks again.
     */
    private void loadReplyList(final String id) {
        if (replyDetail != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("question_id", replyDetail.getQuestionId());
            params.put("sort", sort);
            params.put("page_size", 5);
            presenter.loadReplyIds(params, new RemoteCallbacks.RemoteResultListener<ReplyIdsEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(ReplyIdsEntity result) {
                    // Example: anchor x with preList [a,b,c] and nextList [y,z] gives
                    // [a,b,c,x,y,z], hasPrevious becomes false because 3 < 5, and the pager jumps
                    // to index 3 without animation.
                    if (option == Option.whole) {
                        replyIds.add(id);
                        if (result.getPreList() != null && !result.getPreList().isEmpty()) {
                            replyIds.addAll(0, result.getPreList());
                            if (result.getPreList().size() < 5) {
                                hasPrevious = false;
                            }
                        } else {
                            hasPrevious = false;
                        }
                        if (result.getNextList() != null && !result.getNextList().isEmpty()) {
                            replyIds.addAll(result.getNextList());
                        }
                        pagerAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(replyIds.indexOf(id), false);
                    } else if (option == Option.previous) {
                        if (result.getPreList() != null && !result.getPreList().isEmpty()) {
                            replyIds.addAll(0, result.getPreList());
                            pagerAdapter.notifyDataSetChanged();
                            mViewPager.setCurrentItem(currentPosition + result.getPreList().size(), false);
                        } else {
                            hasPrevious = false;
                        }
                    } else if (option == Option.next) {
                        if (result.getNextList() != null && !result.getNextList().isEmpty()) {
                            replyIds.addAll(result.getNextList());
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onRemoteResultFail(Error error) {

                }
            });
        }
    }

    /**
     * Needs replyDetail, which the swipe handler checks before calling here. Questions are fetched
     * only when no cached list exists; an empty or failed result clears loadingMore so a later
     * swipe retries.
     */
    private void showMoreReplies() {
        if (questions == null) {
            presenter.loadUserQuestionList(String.valueOf(replyDetail.getQuestionId()), new RemoteCallbacks.RemoteResultListener<QuestionListEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(QuestionListEntity result) {
                    if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                        questions = result.getRecords();
                        openMoreReplyFragment();
                    } else {
                        loadingMore = false;
                    }
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    loadingMore = false;
                }
            });
        } else {
            openMoreReplyFragment();
        }
    }

    /**
     * Builds a new sheet each time from the cached list and clears loadingMore, ending the guard
     * set by the swipe.
     */
    private void openMoreReplyFragment() {
        MoreReplyFragment fragment = MoreReplyFragment.newInstance();
        fragment.setQuestions(questions);
        fragment.show(getSupportFragmentManager(), "MoreReply");
        loadingMore = false;
    }

    /**
     * Advances one page with the pager's default scroll; on the last page it does nothing.
     */
    @Override
    public void showNextAnswer() {
        if (currentPosition < replyIds.size() - 1) {
            mViewPager.setCurrentItem(currentPosition + 1);
        }
    }

    /**
     * Reached from the last-page swipe after loadingMore has been set.
     */
    @Override
    public void showNoNextAnswer() {
        showMoreReplies();
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Triggers edge loading: with six ids, selecting index 4 fetches ids after the last one, and
     * selecting index 1 fetches ids before the first while hasPrevious holds.
     */
    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (position == replyIds.size() - 2) {
            option = Option.next;
            loadReplyList(replyIds.get(replyIds.size() - 1));
        }
        if (position == 1 && hasPrevious) {
            option = Option.previous;
            loadReplyList(replyIds.get(0));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reply_detail;
    }

    @Override
    public String getPageName() {
        return "answer_detail";
    }

    /**
     * Pager adapter over the activity's own replyIds list; it creates a fresh reply page per id
     * and remembers the page set as primary.
     */
    static class ReplyPagerAdapter extends BaseFragmentPagerAdapter2 {

        private final List<String> replyIds;
        private ReplyDetailFragment currentFragment;
        private String sort;

        public ReplyPagerAdapter(FragmentManager fragmentManager, List<String> replyIds) {
            super(fragmentManager);
            this.replyIds = replyIds;
        }

        /**
         * Indexes past the end of the list yield null instead of throwing.
         */
        @Override
        public Fragment getItem(int position) {
            return position < replyIds.size() ?
                    ReplyDetailFragment.newInstance(replyIds.get(position), sort)
                    : null;
        }

        // Forces every page to be recreated after the id list changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return replyIds.size();
        }

        /**
         * Every item this adapter creates is a ReplyDetailFragment, so the cast holds; the share
         * and swipe handling read this reference as the current page.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragment = (ReplyDetailFragment) object;
        }

        public ReplyDetailFragment getCurrentFragment() {
            return currentFragment;
        }

    }

    /**
     * Which part of an id-list response to merge: whole builds the list around the anchor,
     * previous prepends earlier ids, next appends later ones.
     */
    enum Option {
        whole,
        previous,
        next
    }
}
