/*
 * Builds a question-and-answer home screen: a pull-to-refresh list whose single adapter header
 * holds a banner carousel, a recommended answer card, a daily task card and a grid of top
 * answerers, followed by a paged list of questions. A refresh resets the page counter and sends
 * two independent presenter requests, one for the header data, which bindIndex shows, and one for
 * the first question page; scrolling to the end asks for later pages through the same
 * loadQuestionPage. The list callbacks share pageIndex, pageSize and questionList, and each list
 * reply is checked against the page it was sent for. initView must run before initData, because
 * initData creates the presenter and then starts the auto refresh, which goes through the handler
 * and views that initView set up.
 */
package com.selsavex.zixun.ui.home.wenda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.AskContract;
import com.selsavex.zixun.AskPresenter;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.selsavex.zixun.BaseContainerFragment;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.activity.WebActivity;
import com.selsavex.zixun.model.wenda.AnswerUser;
import com.selsavex.zixun.model.wenda.WendaBanner;
import com.selsavex.zixun.model.wenda.WendaDailyTask;
import com.selsavex.zixun.model.wenda.WendaEntity;
import com.selsavex.zixun.model.wenda.WendaIndexEntity;
import com.selsavex.zixun.model.wenda.WendaListEntity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.wenda.QuestionDetailActivity;
import com.selsavex.zixun.ui.wenda.ReplierRankActivity;
import com.selsavex.zixun.ui.wenda.ReplyDetailActivity;
import com.selsavex.zixun.ui.wenda.WaitAnswerActivity;
import com.selsavex.zixun.ui.wenda.WriteQuestionTitleActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;

/**
 * 问答首页
 */
public class WenDaIndexFragment extends BaseContainerFragment<AskPresenter> implements View.OnClickListener, AskContract.AskView {

    /**
     * Creates the fragment with no arguments; views, adapter and presenter are set up later in
     * initView and initData.
     */
    public static WenDaIndexFragment newInstance() {
        return new WenDaIndexFragment();
    }

    @BindView(R.id.pull_to_refresh_view)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.text_view1)
    TextView textView1;
    @BindView(R.id.text_view2)
    TextView textView2;

    /**
     * The one header added to the adapter; the banner, recommendation, task and answerer sections
     * are all looked up inside it.
     */
    private View headerView;
    private View taskView;
    /**
     * Set only by bindRecommend for a non-null entity, so it stays null until a recommendation has
     * been shown; fadeOut and fadeIn return early on null.
     */
    private View recmdView;
    private View answerUsersView;
    /**
     * Backing list handed to the question adapter, so every change here must be followed by a
     * notify call on that adapter.
     */
    ArrayList<WendaEntity> questionList = new ArrayList<>();
    BaseQuickAdapter adapter;
    ConvenientBanner banner;

    /**
     * Shown only while questionList has at least one question.
     */
    private View hotAnswerLabel;

    /**
     * Login state at the last check; onResume compares it with the current state to decide on a
     * full refresh.
     */
    private boolean loggedIn = false;
    /**
     * 标识是否需要重新加载首页数据
     */
    private boolean needReloadUser = false;

    /**
     * 分页相关变量
     */
    private int pageIndex = 0;
    /**
     * Both the size asked for in each list request and the threshold for the end of data: a reply
     * shorter than this stops load-more. pageIndex above is the next page to request and starts at
     * 0.
     */
    private int pageSize = 10;
    /**
     * Built lazily on the first failed first-page load and then kept as the adapter's empty view;
     * onDestroy clears its listener.
     */
    private JiaNetWorkErrorView networkErrorView;
    /**
     * Empty view shown until the first page arrives or fails.
     */
    private JiaLoadingView loadingView;

    /**
     * Created in initData; every load goes through it, so no load may start before initData.
     */
    private AskPresenter askPresenter;

    /**
     * Logged-in users open their own questions page in a web screen; others go to the login screen
     * with request code 1001, which onActivityResult uses to call this method again after login.
     */
    @OnClick(R.id.floating_btn)
    void toMyWenda() {
        if (tracker != null) {
            tracker.trackEvent("my_answer");
        }
        if (AppPrefs.isLoggedIn()) {
            WebActivity.start(getActivity(), "http://m.qna.example/ask/my_ask/");
        } else {
            startActivityForResult(LoginByPhoneActivity.createIntent(getContext()), 1001);
        }
    }

    /**
     * Same pattern as toMyWenda, with request code 1002 for the login case.
     */
    @OnClick(R.id.floating_write)
    void toAskQuestion() {
        if (tracker != null) {
            tracker.trackEvent("post_question");
        }
        if (AppPrefs.isLoggedIn()) {
            startActivity(WriteQuestionTitleActivity.createIntent(getContext()));
            // Must come right after startActivity so the question editor slides up from the bottom
            // while the current screen stays in place.
            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_stay);
        } else {
            startActivityForResult(LoginByPhoneActivity.createIntent(getContext()), 1002);
        }
    }

    /**
     * Resetting pageIndex to 0 first makes the list reply clear questionList and redraw
     * everything. The header and list requests run independently and may finish in either order.
     */
    private void refreshData() {
        pageIndex = 0;
        loadIndexData();
        loadQuestionPage();
    }

    /**
     * The refresh indicator is ended here, on either outcome, and not by the list reply; only a
     * success binds the header.
     */
    private void loadIndexData() {
        askPresenter.loadIndex(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                // The presenter must deliver a WendaIndexEntity here and an Error on failure, or
                // the casts throw.
                onIndexLoaded((WendaIndexEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object result) {
                onIndexFailed((Error) result);
            }

            public void onIndexLoaded(WendaIndexEntity entity) {
                pullToRefreshLayout.refreshComplete();
                bindIndex(entity);
            }

            public void onIndexFailed(Error error) {
                pullToRefreshLayout.refreshComplete();
            }
        });
    }


    private void loadQuestionPage() {
        // pageIndex as it stands when the request is sent; both callbacks compare the live
        // pageIndex against it.
        final int requestPage = pageIndex;
        askPresenter.loadList(pageIndex, pageSize, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                onListLoaded((WendaListEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object result) {
                onListFailed((Error) result);
            }

            public void onListLoaded(WendaListEntity result) {
                // A reply for a page other than the current one is outdated and is dropped.
                if (requestPage != pageIndex) {
                    return;
                }
                // Ends the adapter's load-more footer when this reply answers a scroll-triggered
                // load.
                if (adapter.isLoading()) {
                    adapter.loadMoreComplete();
                }

                if (pageIndex == 0) {
                    questionList.clear();
                }

                // Index in questionList of the first new item. For example, pageIndex 2 with
                // pageSize 10 gives 20.
                int start = pageIndex * pageSize;
                ArrayList<WendaEntity> list = result.getQuestionList();
                if (list != null) {
                    questionList.addAll(list);
                }
                if (pageIndex == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    // The +1 skips the header at adapter position 0. With 20 old and 10 new
                    // questions, it notifies 10 items starting at position 21.
                    adapter.notifyItemRangeInserted(start + 1, questionList.size() - start);
                }
                // A full page, such as 10 of 10, moves pageIndex on so the next load-more asks for
                // the next page; a short page, such as 7, ends loading and leaves pageIndex as it
                // is. A null list counts as a failed load-more, and the unchanged pageIndex makes
                // a retry ask for the same page.
                if (list != null) {
                    if (list.size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                    }
                } else {
                    adapter.loadMoreFail();
                }

                if (questionList.isEmpty()) {
                    hotAnswerLabel.setVisibility(View.GONE);
                } else {
                    hotAnswerLabel.setVisibility(View.VISIBLE);
                }
            }

            // Stale replies are ignored here as well. A failed later page marks load-more as
            // failed in the adapter; a failed first page replaces the loading view with the error
            // view.
            public void onListFailed(Error error) {
                if (requestPage != pageIndex) {
                    return;
                }
                if (pageIndex > 0) {
                    adapter.loadMoreFail();
                } else {
                    // The error view is built once, and only while getContext() returns non-null. Its
                    // refresh button reruns the whole first-page load.
                    if (networkErrorView == null && getContext() != null) {
                        networkErrorView = new JiaNetWorkErrorView(getContext());
                        networkErrorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
                            @Override
                            public void refreshClick() {
                                refreshData();
                            }
                        });
                        adapter.setEmptyView(networkErrorView);
                    }
                }
            }
        });
    }

    /**
     * The adapter is built on questionList itself, so the list callbacks and the adapter share one
     * list. The header is added after the adapter is attached, and the loading view becomes the
     * empty view until the first reply.
     */
    @Override
    public void initView() {
        textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_usericon_red, 0, 0, 0);
        textView2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_write_red, 0, 0, 0);
        headerView = View.inflate(getContext(), R.layout.header_wenda_index, null);
        initHeaderViews();
        adapter = new WendaAdapter(R.layout.layout_wenda_item, questionList);
        // Load-more reuses loadQuestionPage, which asks for whatever page pageIndex holds at that
        // moment.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadQuestionPage();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headerView);
        // Puts spacing between rows but not under the header; see SpacingDecoration.
        recyclerView.addItemDecoration(new SpacingDecoration());

        TextView changeView = headerView.findViewById(R.id.change_btn);
        changeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_refresh, 0);
        // The fragment's own onClick handles this button.
        changeView.setOnClickListener(this);

        hotAnswerLabel = headerView.findViewById(R.id.hot_answer_label);

        banner = headerView.findViewById(R.id.banner);
        // Fixes the banner height from a dimension resource so the carousel does not size itself
        // from its pages.
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dp143)));
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        pullToRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the recycler view cannot scroll further up, so
                // a pull in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        loadingView = new JiaLoadingView(getContext());
        adapter.setEmptyView(loadingView);
    }

    /**
     * Records the page view, takes the login snapshot for onResume and creates the presenter
     * before the auto refresh, because refreshData needs askPresenter.
     */
    @Override
    public void initData() {
        if (tracker != null) {
            tracker.trackPage("wenda_index");
        }
        loggedIn = AppPrefs.isLoggedIn();
        askPresenter = new AskPresenter(this);

        pullToRefreshLayout.autoRefresh(true);// 开始刷新
    }

    /**
     * Both the task section and the answerer section reuse the ids tv_left and tv_right, so each
     * lookup is scoped to its own section view, and textView is reused for both labels.
     */
    private void initHeaderViews() {
        taskView = headerView.findViewById(R.id.task_view);
        TextView textView = taskView.findViewById(R.id.tv_left);
        textView.setText(getResources().getString(R.string.daily_task));
        TextView taskMoreView = taskView.findViewById(R.id.tv_right);
        taskMoreView.setText(getResources().getString(R.string.go_to_see));
        taskMoreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_short, 0);
        taskMoreView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp6));
        taskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the task row opens the waiting-for-answers screen.
                startActivity(WaitAnswerActivity.newIntent(getContext()));
            }
        });

        answerUsersView = headerView.findViewById(R.id.answer_users);
        textView = answerUsersView.findViewById(R.id.tv_left);
        textView.setText(getResources().getString(R.string.replier_rank));
        // Plain setTextSize values are read as scaled pixels: 15 for the title and 14 for the
        // "all" link.
        textView.setTextSize(15);
        TextView allView = answerUsersView.findViewById(R.id.tv_right);
        allView.setText(getResources().getString(R.string.all));
        allView.setTextSize(14);
        allView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_short, 0);
        allView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp6));
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tracker != null) {
                    tracker.trackEvent("answer_user_all");
                }
                Intent intent = ReplierRankActivity.newIntent(getContext());
                startActivity(intent);
            }
        });
    }

    /**
     * A null entity hides all four header sections; otherwise each section is shown or hidden on
     * its own data.
     */
    private void bindIndex(WendaIndexEntity entity) {
        if (entity != null) {
            final ArrayList<WendaBanner> banners = entity.getBanners();
            if (banners != null && !banners.isEmpty()) {
                banner.setVisibility(View.VISIBLE);
                // The pages are set again on every bind. The click listener captures this banners
                // list, so a position always indexes the list bound last.
                banner.setPages(new CBViewHolderCreator<BannerHolderView>() {
                    @Override
                    public BannerHolderView createHolder() {
                        return new BannerHolderView();
                    }
                }, banners).setPageIndicator(new int[]{R.drawable.gray_point, R.drawable.red_indicator}).setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        WendaBanner wendaBanner = banners.get(position);
                        UrlRouter2.entry(getContext(), wendaBanner.getTargetPage());
                        if (tracker != null) {
                            ObjectInfo info = new ObjectInfo();
                            info.put("action_object_id", "");
                            tracker.trackEvent("banner_click", info);
                        }
                    }
                });
                // A single banner does not loop; two or more loop.
                if (banners.size() == 1) {
                    banner.setCanLoop(false);
                } else {
                    banner.setCanLoop(true);
                }
            } else {
                banner.setVisibility(View.GONE);
            }

            // bindRecommend hides the recommendation section itself when the entity has none.
            bindRecommend(entity.getQuestionRcmd());

            WendaDailyTask dailyTask = entity.getDailyTask();
            if (dailyTask != null) {
                taskView.setVisibility(View.VISIBLE);

                TextView usernameView = taskView.findViewById(R.id.nike_name);
                TextView waitAnswerCountView = taskView.findViewById(R.id.task_title);
                TextView answerCountView = taskView.findViewById(R.id.text_view1);
                TextView pointTodayView = taskView.findViewById(R.id.text_view2);
                TextView totalPointView = taskView.findViewById(R.id.text_view3);

                usernameView.setText(getResources().getString(R.string.wenda_nicheng, dailyTask.getNickName()));
                // Appending an empty string turns each count into its text form before it is
                // shown.
                waitAnswerCountView.setText(dailyTask.getWaitAnswerCount() + "");
                answerCountView.setText(dailyTask.getAnswerCount() + "");
                pointTodayView.setText(dailyTask.getPointToday() + "");
                totalPointView.setText(dailyTask.getTotalPoint() + "");
            } else {
                taskView.setVisibility(View.GONE);
            }

            ArrayList<AnswerUser> answerUsers = entity.getAnswerUsers();
            if (answerUsers != null && !answerUsers.isEmpty()) {
                answerUsersView.setVisibility(View.VISIBLE);
                RecyclerView usersView = answerUsersView.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // Answerers are laid out in three columns, so 5 users fill one row of 3 and one of
                // 2.
                usersView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                // A new adapter is created on every bind, replacing the previous one along with
                // its data.
                usersView.setAdapter(createAnswerUserAdapter(answerUsers));
            } else {
                answerUsersView.setVisibility(View.GONE);
            }
        } else {
            // With no entity at all, the recommendation layout is hidden directly, since
            // bindRecommend is not called.
            banner.setVisibility(View.GONE);
            headerView.findViewById(R.id.layout_recmd).setVisibility(View.GONE);
            taskView.setVisibility(View.GONE);
            answerUsersView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the recommendation card and caches recmdView for the change button's fade. It is
     * called both from bindIndex and after a successful change request, and a null entity hides
     * the card's section.
     */
    private void bindRecommend(final WendaEntity entity) {
        if (entity != null) {
            recmdView = headerView.findViewById(R.id.wenda_recmd);
            headerView.findViewById(R.id.layout_recmd).setVisibility(View.VISIBLE);
            TextView questionTitleView = recmdView.findViewById(R.id.ques_title);
            JiaSimpleDraweeView avatarView = recmdView.findViewById(R.id.avatar);
            ImageView cornerMarkView = recmdView.findViewById(com.quavavo.o2o.pro.R.id.image_view);
            TextView nikeNameView = recmdView.findViewById(R.id.nike_name);
            TextView publishTimeView = recmdView.findViewById(R.id.publish_time);
            final TextView contentView = recmdView.findViewById(R.id.content);
            TextView readCountView = recmdView.findViewById(R.id.read_count);
            TextView voteCountView = recmdView.findViewById(R.id.vote_count);
            recmdView.findViewById(R.id.layout_wenda).setBackgroundResource(R.color.color_f6f6f6);

            questionTitleView.setText(entity.getQuestionTitle());
            // Avatars are requested at 150 by 150.
            avatarView.setImageUrl(entity.getPhotoUrl(), 150, 150);
            nikeNameView.setText(entity.getAccountName());
            publishTimeView.setText(entity.getAnswerTime());
            final String answerText = entity.getAnswerContent();
            contentView.setText(answerText);
            // Posting waits until the text has been laid out, so getLineCount and getLayout
            // reflect it. Text longer than three lines is cut at the end of the third line. For
            // example, if that line ends at character 90, the text becomes its first 88 characters
            // plus "...".
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (contentView.getLineCount() > 3) {
                        int end = contentView.getLayout().getLineEnd(2);
                        if (answerText != null && answerText.length() > end - 2) {
                            contentView.setText(answerText.substring(0, end - 2) + "...");
                        } else {
                            contentView.setText(answerText + "...");
                        }
                    }
                }
            });
            readCountView.setText(getResources().getString(R.string.browse_format, entity.getAnswerReadCount()));
            voteCountView.setText(getResources().getString(R.string.support_format, entity.getAnswerVoteCount()));
            // Badge for the author's level; see getLevelIcon.
            cornerMarkView.setImageResource(getLevelIcon(entity.getLevel()));

            questionTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = QuestionDetailActivity.createIntent(getActivity(), entity.getQuestionId());
                    // Both detail screens get the same source_key extra when opened from this
                    // card.
                    intent.putExtra("source_key", "guess");
                    startActivity(intent);
                }
            });

            // The avatar and the nickname both route to the author's user link.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter2.entry(getContext(), entity.getUserLink());
                }
            });

            nikeNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter2.entry(getContext(), entity.getUserLink());
                }
            });

            // A tap on the card body opens the answer, while a tap on the title opens the
            // question.
            recmdView.findViewById(R.id.layout_wenda).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //要跳到回答详情
                    Intent intent = ReplyDetailActivity.newIntent(getContext(), entity.getAnswerId());
                    intent.putExtra("source_key", "guess");
                    startActivity(intent);
                }
            });
        } else {
            headerView.findViewById(R.id.layout_recmd).setVisibility(View.GONE);
        }
    }

    /**
     * Only the change button is handled. It fades the card out over 800 ms and is disabled until
     * the request ends, so only one replacement request is in flight. On success, after 300 ms the
     * button is re-enabled and the card fades back in with the new content. On failure only the
     * button is re-enabled, and the card keeps the 0.1 alpha that fadeOut left with fill-after.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.change_btn) {
            if (tracker != null) {
                tracker.trackEvent("try_change");
            }
            fadeOut(recmdView, 800);
            view.setEnabled(false);
            askPresenter.loadEntry(new RemoteCallbacks.RemoteResultListener() {
                @Override
                public void onRemoteResultSuccess(Object result) {
                    onEntityLoaded((WendaEntity) result);
                }

                @Override
                public void onRemoteResultFail(Object result) {
                    onEntityFailed((Error) result);
                }

                public void onEntityLoaded(final WendaEntity list) {
                    recmdView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setEnabled(true);
                            fadeIn(recmdView, 800);
                            // A null reply hides the recommendation section through bindRecommend.
                            bindRecommend(list);
                        }
                    }, 300);
                }

                public void onEntityFailed(Error error) {
                    view.setEnabled(true);
                }
            });
        }
    }

    /**
     * Builds the adapter for the answerer grid, one cell per user with avatar, short name, answer
     * count and level badge.
     */
    private BaseQuickAdapter<AnswerUser, BaseViewHolder> createAnswerUserAdapter(ArrayList<AnswerUser> list) {
        return new BaseQuickAdapter<AnswerUser, BaseViewHolder>(R.layout.item_answer_user_home, list) {
            @Override
            protected void convert(BaseViewHolder helper, AnswerUser item) {
                bindAnswerUser(helper, (AnswerUser) item);
            }

            protected void bindAnswerUser(BaseViewHolder helper, final AnswerUser item) {
                JiaSimpleDraweeView avatarView = helper.getView(R.id.avatar);
                avatarView.setImageUrl(item.getPhotoUrl(), 150, 150);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tracker != null) {
                            tracker.trackEvent("answer_user_index");
                        }
                        // A tap on an avatar records an event and opens that user's link.
                        UrlRouter2.entry(getContext(), item.getUserLink());
                    }
                });
                String nikeName = item.getAccountName();
                // Names longer than five characters are cut to five plus "...", so a
                // seven-character name shows its first five.
                if (nikeName.length() > 5) {
                    helper.setText(R.id.nike_name, nikeName.substring(0, 5) + "...");
                } else {
                    helper.setText(R.id.nike_name, nikeName);
                }
                helper.setText(R.id.answer_count, getResources().getString(R.string.reply_format, item.getAnswerCount()));
                helper.setImageResource(R.id.corner_mark, getLevelIcon(item.getLevel()));
            }
        };
    }

    /**
     * Null views and negative durations are ignored. A running fade-out is cancelled before a new
     * one starts, and fill-after keeps the view at 0.1 alpha once it ends.
     */
    public void fadeOut(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }

        if (fadeOutAnimation != null) {
            fadeOutAnimation.cancel();
        }

        fadeOutAnimation = new AlphaAnimation(1f, 0.1f);
        fadeOutAnimation.setDuration(duration);
        fadeOutAnimation.setFillAfter(true);
        view.startAnimation(fadeOutAnimation);
    }

    /**
     * The last animation of each kind is kept so that a repeated fade can cancel it first.
     */
    AlphaAnimation fadeOutAnimation;

    AlphaAnimation fadeInAnimation;

    /**
     * Mirror of fadeOut, going from 0.1 back to full opacity.
     */
    public void fadeIn(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }

        if (fadeInAnimation != null) {
            fadeInAnimation.cancel();
        }

        fadeInAnimation = new AlphaAnimation(0.1f, 1);
        fadeInAnimation.setDuration(duration);
        fadeInAnimation.setFillAfter(true);
        view.startAnimation(fadeInAnimation);
    }

    /**
     * If the login state changed since the last snapshot, for example after logging in from the
     * floating buttons, everything reloads. The banner auto-scrolls every 3000 ms while the
     * fragment is resumed and is stopped in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn != AppPrefs.isLoggedIn()) {
            loggedIn = AppPrefs.isLoggedIn();
            refreshData();
        }
        if (needReloadUser) {
            needReloadUser = false;
            loadIndexData();
        }
        banner.startTurning(3000L);
    }

    /**
     * Stops the banner auto-scroll started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1001 and 1002 are the ones sent with the login
        // screen from toMyWenda and toAskQuestion. After a successful login the same action runs
        // again, now as logged in. All other results go to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) { //从“我的问答”登录进来
                toMyWenda();
            } else if (requestCode == 1002) { //从“提问”登录进来
                toAskQuestion();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Drops the error view's refresh callback, which refers back to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkErrorView != null) {
            networkErrorView.setOnRefreshClickListener(null);
        }
    }

    /**
     * Levels 1 to 5 map to five badge drawables; any other value, including 0 and negatives, falls
     * back to R.drawable.trans_bg.
     */
    private int getLevelIcon(int level) {
        switch (level) {
            case 1:
                return R.drawable.ic_grass;
            case 2:
                return R.drawable.ic_wood;
            case 3:
                return R.drawable.ic_copper;
            case 4:
                return R.drawable.ic_silver;
            case 5:
                return R.drawable.ic_golden;
        }
        return R.drawable.trans_bg;
    }

    /**
     * One holder per banner page. createView keeps the inflated view in bannerView so that
     * bindView can fill that same view.
     */
    class BannerHolderView implements Holder<WendaBanner> {
        View bannerView;

        @Override
        public View createView(Context context) {
            bannerView = LayoutInflater.from(context).inflate(R.layout.layout_wenda_banner, null);
            return bannerView;
        }

        @Override
        public void bindView(Context context, int position, final WendaBanner item) {
            // A null banner item leaves the page as inflated.
            if (item != null) {
                final JiaSimpleDraweeView imageView = bannerView.findViewById(com.quavavo.o2o.pro.R.id.image_view);
                TextView titleView = bannerView.findViewById(R.id.title);
                final TextView contentView = bannerView.findViewById(R.id.content);
                TextView countView = bannerView.findViewById(R.id.join_count);

                imageView.setImageUrl(item.getImageUrl(), 150, 150);
                titleView.setText(item.getTitle());
                final String description = item.getDescription();
                contentView.setText(description);
                countView.setText(getResources().getString(R.string.join_people_count, item.getJoinUserCount()));
                // Same trimming as the recommendation card, but at two lines: the cut uses the end
                // of line index 1, minus two characters, before "..." is added.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentView.getLineCount() > 2) {
                            int end = contentView.getLayout().getLineEnd(1);
                            if (description != null && description.length() > end - 2) {
                                contentView.setText(description.substring(0, end - 2) + "...");
                            } else {
                                contentView.setText(description + "...");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds a dp10 bottom gap under every item whose position is above 0, so the header at position
     * 0 gets none.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            if (position > 0) {
                outRect.bottom = (int) getResources().getDimension(R.dimen.dp10);
            }
        }
    }

    /**
     * Layout for the fragment's root, which holds the refresh layout, the list, the two text views
     * and the two floating buttons bound above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.wenda_index_fragment;
    }
}
