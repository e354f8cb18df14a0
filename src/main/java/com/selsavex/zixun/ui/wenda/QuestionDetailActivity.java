/*
 * Shows one question with a header (labels, title, supplementary text, images, browse count,
 * follow state) above a paged answer list that can be sorted by hot or newest. initGestureDetector
 * builds the title bar, the answer RecyclerView, its adapter and the question header. initData
 * then reads the question id, creates the presenter, requests the detail and requests the first
 * answer page, and the two responses fill the header and the list independently. Paging and
 * sorting share the pageIndex, sortType and totalRecords fields, which loadAnswers, reloadAnswers,
 * onLoadMoreRequested and getAnswerListParams read or change. Following and unfollowing go through
 * toggleAttention, and a pending flag lets a later login event run the toggle again.
 */
package com.selsavex.zixun.ui.wenda;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.htmltextview.HtmlTextView;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.DrawableTextTarget;
import com.selsavex.zixun.FilterPopupWindow;
import com.selsavex.zixun.LoginEvent2;
import com.selsavex.zixun.QuestionDetailContract2;
import com.selsavex.zixun.QuestionDetailPresenter2;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.WriteReplyOpenParams;
import com.selsavex.zixun.model.wenda.AnswerEntity;
import com.selsavex.zixun.model.wenda.AnswerListEntity;
import com.selsavex.zixun.model.wenda.QuestionDetailEntity;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.wenda.adapter.AnswerListAdapter;
import com.selsavex.zixun.ui.wenda.adapter.ImageListAdapter;
import com.selsavex.zixun.ui.wenda.adapter.LabelListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.HideShowScrollListener;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问答详情
 *
 */

public class QuestionDetailActivity extends BaseActivity<QuestionDetailPresenter2>
        implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, QuestionDetailContract2.QuestionDetailView {

    /**
     * Injected by QuestionDetailActivity_ViewBinding; all six bound fields are set to null again
     * when that binding is unbound.
     */
    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.bottom_bar)
    View mBottomBar;
    @BindView(R.id.button1)
    View mInviteBtn;
    @BindView(R.id.tv_invite)
    TextView tvInvite;
    @BindView(R.id.to_answer)
    TextView tvAnswer;

    /**
     * Created in initGestureDetector; the question header and, later, the filter header are added
     * to it as header views.
     */
    private AnswerListAdapter answerAdapter;
    private TextView attentionButton, filterButton, titleView, browseCountView;
    private HtmlTextView complementView;
    private RecyclerView labelRecyclerView;
    private RecyclerView imageRecyclerView;
    private HideShowScrollListener hideShowScrollListener;
    private ImageView imageView;
    private View expandArrowView;
    private View loadingLayout;
    private View emptyView;
    private QuestionDetailEntity questionDetail;
    /**
     * Same list instance the adapter was built with, so the first page replaces its contents in
     * place instead of swapping the list.
     */
    private List<AnswerEntity> answers = new ArrayList<>();
    // 0 热门 1 最新
    private static final String[] sortKeys = {"POINT", "DATE"};
    /**
     * pageIndex is the zero-based page to request next and only advances after a non-empty page;
     * totalRecords is taken from the first page only.
     */
    private int pageIndex, totalRecords;
    /**
     * Index into sortKeys, changed by the sort popup; 0 maps to "POINT" and any other value to
     * "DATE".
     */
    private int sortType = 0;
    private String questionId;
    private FilterPopupWindow sortPopup;
    /**
     * Copy of the detail's image list that is handed to the large-image viewer when a thumbnail is
     * tapped.
     */
    private ArrayList<ImageEntity> imageEntities;
    /**
     * Line count measured on the first pre-draw after the supplementary text is set;
     * expandComplement uses it to show every line.
     */
    private int complementLineCount;
    private boolean fromStayReply;
    /**
     * Makes the filter header inflate only once, on the first non-empty page, so a reload after a
     * sort change does not add a second header.
     */
    private boolean filterHeaderAdded;
    /**
     * True when the follow button was tapped while logged out; handleEvent clears it and repeats
     * the toggle after a login event.
     */
    private boolean attentionLoginPending;

    /**
     * The id is stored under "extra_id", the key initData reads first.
     */
    public static Intent createIntent(Context context, String questionId) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("extra_id", questionId);
        return intent;
    }

    // 附带 from_stay_reply 标记, 用于隐藏邀请按钮
    public static Intent createStayReplyIntent(Context context, String questionId, boolean fromStayReply) {
        Intent intent = createIntent(context, questionId);
        intent.putExtra("from_stay_reply", fromStayReply);
        return intent;
    }

    /**
     * Wired to button1 by the view binding through a debouncing listener.
     */
    @OnClick(R.id.button1)
    void toReplyPage() {
        if (tracker != null) {
            tracker.track("request_answer", getPageName(), null);
        }
        startActivity(InviteToReplyActivity.newIntent(this, questionId));
    }

    /**
     * Logged in: opens the answer editor with request code 1001, whose OK result reloads the
     * answers; logged out: opens phone login with request code 1002.
     */
    @OnClick(R.id.button2)
    void toWriteAnswerPage() {
        if (tracker != null) {
            tracker.track("to_answer", getPageName(), null);
        }
        if (AppPrefs.isLoggedIn()) {
            WriteReplyOpenParams openParams = new WriteReplyOpenParams();
            openParams.setQuestion_id(questionId);
            // The question id is always passed, but the title only once the detail response has
            // arrived.
            if (questionDetail != null) {
                openParams.setQuesTitle(questionDetail.getTitle());
            }
            startActivityForResult(WriteReplyActivity.newIntent(getContext2(), CommonUtils.toJson(openParams)), 1001);
        } else {
            startActivityForResult(LoginByPhoneActivity.createIntent(getContext2()), 1002);
        }
    }

    /**
     * Sets up the title bar, the answer list with its click and scroll listeners, the adapter and
     * the question header; the header views created here are the ones the detail callback in
     * initData later fills.
     */
    @Override
    public void initGestureDetector() {
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setTitleText(getString(R.string.question_title));
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, QuestionDetailActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        setRightIcon(ResourceUtils.getDrawable(this, R.drawable.ic_share));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, QuestionDetailActivity.class);
                if (tracker != null) {
                    tracker.track("share_question", getPageName(), new ObjectInfo().putObjectId(getObjectId()));
                }
                // Sharing does nothing until the detail (and with it the share data) has loaded.
                if (questionDetail != null)
                    SharePop.show(QuestionDetailActivity.this, questionDetail.getShare().getShareTitle(), questionDetail.getShare().getShareDesc(), questionDetail.getShare().getShareLink(), questionDetail.getShare().getShareImgUrl(), "zixun", R.drawable.ic_launcher);
                MethodInfo.onClickEventEnd();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped answer and passes the key of the current sort.
                startActivity(ReplyDetailActivity.newIntentWithSort(getContext2(), answerAdapter.getItem(position).getId(), (sortType == 0) ? sortKeys[0] : sortKeys[1]));
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the row_container child opens the answering user's link.
                if (view.getId() == R.id.row_container) {
                    UrlRouter2.openUrl(getContext2(), answerAdapter.getItem(position).getUser().getUserLink());
                }
            }
        });
        // Slides the bottom bar down by its own height to hide it and back to zero to show it,
        // each over 500 ms.
        hideShowScrollListener = new HideShowScrollListener() {
            @Override
            public void onHide() {
                mBottomBar.animate().translationY(mBottomBar.getHeight()).setDuration(500).start();
            }

            @Override
            public void onShow() {
                mBottomBar.animate().translationY(0).setDuration(500).start();
            }
        };
        mRecyclerView.addOnScrollListener(hideShowScrollListener);
        answerAdapter = new AnswerListAdapter(this, answers);
        // Keeps the header views visible when the empty view is shown for a question with no
        // answers.
        answerAdapter.setHeaderAndEmpty(true);
        // Load-more stays off until the first page arrives; onAnswersLoaded turns it on for page
        // 0.
        answerAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(answerAdapter);
        // Must run after the adapter exists, because it adds the question header to it.
        initHeaderView();
        tvInvite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_invite, 0, 0, 0);
        tvAnswer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tiwen, 0, 0, 0);
    }

    /**
     * Inflates the question header, keeps references to its views and adds it as the adapter's
     * first header.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_question_detail_header, mRecyclerView, false);
        labelRecyclerView = headerView.findViewById(R.id.recycle_view1);
        labelRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(AnswerCategoryActivity.newIntent(getContext2(), (String) adapter.getItem(position)));
            }
        });
        labelRecyclerView.setHasFixedSize(true);
        imageRecyclerView = headerView.findViewById(R.id.recycle_view2);
        imageRecyclerView.setHasFixedSize(true);
        imageRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the viewer only when the tapped item exists and a copied image list is
                // present, starting at the tapped position.
                if (adapter.getItem(position) != null && imageEntities != null && !imageEntities.isEmpty()) {
                    startActivity(ShowLargeImageActivity.createIntent(getContext2(),
                            imageEntities, position, false));
                    overridePendingTransition(R.anim.popup_enter, R.anim.popup_out);
                }
            }
        });
        expandArrowView = headerView.findViewById(R.id.arrow_btn);
        expandArrowView.setOnClickListener(this);
        imageView = headerView.findViewById(com.quavavo.o2o.pro.R.id.image_view);
        titleView = headerView.findViewById(R.id.text_view1);
        complementView = headerView.findViewById(R.id.text_view2);
        browseCountView = headerView.findViewById(R.id.text_view3);
        attentionButton = headerView.findViewById(R.id.attention_btn);
        attentionButton.setOnClickListener(this);
        loadingLayout = headerView.findViewById(R.id.linear_layout);
        // Added first, so the filter header added later appears below it.
        answerAdapter.addHeaderView(headerView);
    }

    @Override
    public void initData() {
        questionId = getIntent().getStringExtra("extra_id");
        fromStayReply = getIntent().getBooleanExtra("from_stay_reply", false);
        mInviteBtn.setVisibility(fromStayReply ? View.GONE : View.VISIBLE);
        // Falls back to the "id" field of the openParams JSON when the intent carries no question
        // id.
        if (TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(openParams)) {
            questionId = JSON.parseObject(openParams).getString("id");
        }
        // The presenter has to exist before loadAnswers runs below.
        presenter = new QuestionDetailPresenter2(this);
        presenter.loadQuestionDetail(questionId, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                onDetailLoaded((QuestionDetailEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object result) {
                onDetailError((Error) result);
            }

            // Fills each header part from the response; empty labels or images hide their lists,
            // and an empty title leaves the current text unchanged.
            public void onDetailLoaded(QuestionDetailEntity result) {
                mLoadingView.setVisibility(View.GONE);
                questionDetail = result;
                // 标签
                if (result.getLabelList() == null || result.getLabelList().isEmpty()) {
                    labelRecyclerView.setVisibility(View.GONE);
                } else {
                    labelRecyclerView.setVisibility(View.VISIBLE);
                    labelRecyclerView.setAdapter(new LabelListAdapter(result.getLabelList()));
                }
                // 标题
                if (!TextUtils.isEmpty(result.getTitle())) {
                    titleView.setText(result.getTitle());
                }
                // 描述
                if (!TextUtils.isEmpty(result.getComplement())) {
                    complementView.setVisibility(View.VISIBLE);
                    // Text containing HTML tags is rendered as HTML with a default drawable while
                    // images load; otherwise it is set as plain text.
                    if (CommonUtils.containsHtmlTag(result.getComplement())) {
                        complementView.setHtml(result.getComplement(),
                                new DrawableTextTarget(complementView,
                                        ResourceUtils.getDrawable(getContext2(), R.drawable.bg_default_mid), null, false));
                    } else {
                        complementView.setText(result.getComplement());
                    }
                    // Measured after the text is set so the line count reflects the new content.
                    checkComplementOverflow(complementView);
                } else {
                    complementView.setVisibility(View.GONE);
                }
                // 相关图片
                if (result.getImageList() == null || result.getImageList().isEmpty()) {
                    imageRecyclerView.setVisibility(View.GONE);
                } else {
                    imageEntities = new ArrayList<>();
                    imageEntities.addAll(result.getImageList());
                    imageRecyclerView.setVisibility(View.VISIBLE);
                    imageRecyclerView.setAdapter(new ImageListAdapter(getContext2(), result.getImageList()));
                }
                browseCountView.setText(getString(R.string.browse_format, result.getBrowseCount()));
                attentionButton.setSelected(result.isHasCollected());
                attentionButton.setText(result.isHasCollected() ? R.string.has_cared : R.string.to_care);
            }

            // On failure only the loading view is hidden; the header keeps whatever it showed
            // before.
            public void onDetailError(Error result) {
                mLoadingView.setVisibility(View.GONE);
            }
        });
        // Started right after the detail request without waiting for it, so either response may
        // arrive first.
        loadAnswers();
    }

    /**
     * Once a login event reports logged-in after the attention button asked for login, the
     * attention toggle runs again for the button's current state.
     */
    @Override
    public void handleEvent(Object event) {
         if (event instanceof LoginEvent2 && ((LoginEvent2) event).isLoggedIn() && attentionLoginPending) {
            // Cleared before toggling so a repeated login event does not send the toggle twice.
            attentionLoginPending = false;
            toggleAttention(attentionButton.isSelected());
        }
    }

    /**
     * Requests one page for the current question; pageIndex and sortType at call time are what
     * getAnswerListParams reports for it.
     */
    private void loadAnswers() {
        presenter.loadAnswerList(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object result) {
                onAnswersLoaded((AnswerListEntity) result);
            }

            @Override
            public void onRemoteResultFail(Object result) {
                onAnswersError((Error) result);
            }

            public void onAnswersLoaded(AnswerListEntity result) {
                // The loading strip in the header stays visible for another 1.5 s after a
                // successful response.
                loadingLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, 1500L);
                answerAdapter.loadMoreComplete();
                if (result.getAnswerList() != null && !result.getAnswerList().isEmpty()) {
                    if (!filterHeaderAdded) {
                        filterHeaderAdded = true;
                        View filterHeader = LayoutInflater.from(QuestionDetailActivity.this).inflate(R.layout.layout_quesiton_detail_filter, mRecyclerView, false);
                        TextView answerCountView = filterHeader.findViewById(R.id.text_view);
                        answerCountView.setText(getString(R.string.answer_format, result.getTotalRecords()));
                        filterButton = filterHeader.findViewById(R.id.filter_btn);
                        filterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_drop_arrow, 0);
                        filterButton.setText(sortType == 0 ? R.string.sort_by_hot : R.string.sort_by_date);
                        filterButton.setOnClickListener(QuestionDetailActivity.this);
                        answerAdapter.addHeaderView(filterHeader);
                        answerAdapter.setOnLoadMoreListener(QuestionDetailActivity.this);
                    }
                    // Worked example with 12 answers and page size 5: page 0 sets totalRecords to
                    // 12 and fills 5 rows; pages 1 and 2 append 5 and 2; after that 12 <= 12 still
                    // allows page 3, which comes back empty and ends load-more.
                    if (pageIndex == 0) {
                        totalRecords = result.getTotalRecords();
                        answerAdapter.setSpacePosition(totalRecords);
                        // The maximum passed to the scroll listener counts the header views as
                        // well as the answers.
                        hideShowScrollListener.setMaxCount(totalRecords + answerAdapter.getHeaderLayoutCount());
                        // Cleared and refilled in place because the adapter holds this same list.
                        answers.clear();
                        answers.addAll(result.getAnswerList());
                        // The whole list is refreshed, since the answer count may change.
                        answerAdapter.notifyDataSetChanged();
                        answerAdapter.setEnableLoadMore(true);
                    } else {
                        answerAdapter.loadMoreComplete();
                        answerAdapter.addData(result.getAnswerList());
                    }
                    // Advanced only after a non-empty page, so an empty or failed page does not
                    // skip a page number.
                    ++pageIndex;
                } else {
                    // An empty page ends load-more; on page 0 the empty view is shown instead,
                    // inflated once and reused on later reloads.
                    answerAdapter.loadMoreEnd();
                    if (pageIndex == 0) {
                        if (emptyView == null) {
                            emptyView = LayoutInflater.from(QuestionDetailActivity.this).inflate(R.layout.layout_reply_empty_page, mRecyclerView, false);
                        }
                        answerAdapter.setEmptyView(emptyView);
                    }
                }
            }

            // Hides the loading strip and marks the load-more as failed so the adapter can offer a
            // retry; pageIndex is left unchanged.
            public void onAnswersError(Error result) {
                if (loadingLayout != null) loadingLayout.setVisibility(View.GONE);
                answerAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.arrow_btn:
                expandComplement();
                break;
            case R.id.attention_btn:
                // The pending flag records whether the user is logged out at tap time; the toggle
                // is sent either way.
                attentionLoginPending = !AppPrefs.isLoggedIn();
                toggleAttention(attentionButton.isSelected());
                break;
            case R.id.filter_btn:
                showSortPopup();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Sets the text to its full measured line count and hides the image view; complementLineCount
     * is 0 until the pre-draw measurement has run.
     */
    private void expandComplement() {
        if (complementView != null) {
            complementView.setLines(complementLineCount);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener removes itself on its first call, so the measurement happens once per call;
     * more than three lines shows the expand arrow, otherwise it is hidden.
     */
    private void checkComplementOverflow(final TextView view) {
        if (view == null) return;
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer != null) {
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    complementLineCount = view.getLineCount();
                    expandArrowView.setVisibility(complementLineCount > 3 ? View.VISIBLE : View.GONE);
                    return true;
                }
            });
        }
    }

    /**
     * A selected button means the question is already followed, so the reverse action is posted;
     * otherwise the add action. The button only changes after a response with isSuccess true, and
     * failures leave it as it was.
     */
    private void toggleAttention(boolean selected) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("entity_id", questionId);
        map.put("entity_type", 10);
        if (!selected) {
            presenter.postAction(map, new RemoteCallbacks.RemoteResultListener() {
                @Override
                public void onRemoteResultSuccess(Object result) {
                    onAddCollectResult((BaseEntity) result);
                }

                @Override
                public void onRemoteResultFail(Object result) {
                    onAddCollectError((Error) result);
                }

                private void onAddCollectResult(BaseEntity result) {
                    if (result.isSuccess()) {
                        attentionButton.setSelected(true);
                        attentionButton.setText(R.string.has_cared);
                    }
                }

                private void onAddCollectError(Error result) {

                }
            });
        } else {
            presenter.postReverseAction(map, new RemoteCallbacks.RemoteResultListener() {
                @Override
                public void onRemoteResultSuccess(Object result) {
                    onRemoveCollectResult((BaseEntity) result);
                }

                @Override
                public void onRemoteResultFail(Object result) {
                    onRemoveCollectError((Error) result);
                }

                private void onRemoveCollectResult(BaseEntity result) {
                    if (result.isSuccess()) {
                        attentionButton.setSelected(false);
                        attentionButton.setText(R.string.to_care);
                    }
                }

                private void onRemoveCollectError(Error result) {

                }
            });
        }
    }

    /**
     * The popup is built once and reused; selecting an option stores its index as sortType,
     * relabels the button and reloads from page 0.
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new FilterPopupWindow(this);
            sortPopup.setOnSelectListener(new FilterPopupWindow.OnSelectListener() {
                @Override
                public void onSelected(int which) {
                    sortType = which;
                    filterButton.setText(sortType == 0 ? R.string.sort_by_hot : R.string.sort_by_date);
                    reloadAnswers();
                }
            });
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Selected state marks the button while the popup is open and is cleared when
                    // it closes.
                    filterButton.setSelected(false);
                }
            });
        }
        sortPopup.showAsDropDown(filterButton);
        filterButton.setSelected(true);
    }

    /**
     * Resets to page 0 so the next response replaces the list, and turns off load-more while that
     * first page is in flight.
     */
    private void reloadAnswers() {
        pageIndex = 0;
        loadingLayout.setVisibility(View.VISIBLE);
        answerAdapter.setEnableLoadMore(false);
        loadAnswers();
    }

    /**
     * Only pages further once the first page has set a positive total.
     */
    @Override
    public void onLoadMoreRequested() {
        if (totalRecords > 0 && answers.size() <= totalRecords) {
            loadAnswers();
        }
    }

    /**
     * Query for one answer page: question id, sort key, zero-based page index and a fixed size of
     * 5.
     */
    @Override
    public HashMap<String, Object> getAnswerListParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("question_id", questionId);
        map.put("sort", (sortType == 0) ? sortKeys[0] : sortKeys[1]);
        map.put("page_index", pageIndex);
        map.put("page_size", 5);
        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the answer editor (request 1001) reloads the answers from page 0;
        // every other result is handed to the base class.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (requestCode == 1001) {
                reloadAnswers();
            } else if (requestCode == 1002) {
                toWriteAnswerPage();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getObjectId() {
        return questionId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    public String getPageName() {
        return "page_question_detail";
    }
}
