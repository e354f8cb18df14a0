/*
 * Shows one question with a pinned top answer and a paged list of further answers, and lets the
 * user answer, collect or share it. On first start and on every new intent,
 * `loadQuestionAndAnswers` sends two requests at once: a single-page answer request whose first
 * entry is pinned at the top, and the question detail request. When the detail reports check
 * status 1, that success then starts `loadAnswers`, which pages through the rest of the answers.
 * `qualityAnswerId` lets whichever response arrives second drop the duplicate of the pinned
 * answer. The header views, `pageIndex` and `browseCount` are state that these callbacks and the
 * contract getters share.
 */
package com.selsavex.zixun.ui.qa;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.QuestionDetailContract;
import com.selsavex.zixun.QuestionDetailPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ShareEntity;
import com.selsavex.zixun.model.WriteReplyOpenParams;
import com.selsavex.zixun.model.wenda.AnswerEntity;
import com.selsavex.zixun.model.wenda.AnswerListEntity;
import com.selsavex.zixun.model.wenda.QuestionDetailEntity;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.component.VoteBtn;
import com.selsavex.zixun.ui.post.video.VideoPlayActivity;
import com.selsavex.zixun.ui.qa.adapter.QAListAdapter;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.ui.wenda.QuestionSearchActivity;
import com.selsavex.zixun.ui.wenda.WriteReplyActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.GridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the question-detail view contract and serves the adapter's load-more callback, so
 * request parameters come from this activity's current `questionId` and `pageIndex`.
 */
public class QADetailActivity extends BaseQAActivity<QuestionDetailPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, QuestionDetailContract.QuestionDetailView {

    @BindView(R.id.click_container)
    ViewGroup mAnswerBtn;
    @BindView(R.id.button1)
    TextView mCollectBtn;
    @BindView(R.id.button2)
    TextView mShareBtn;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Answer-count, browse-count and answer-area views live in the question header and are looked
     * up again on each `fillQuestionHeader` call. They stay null until the first detail response
     * arrives, which is why `onNewIntent` checks them.
     */
    TextView answerCountView;
    TextView browseCountView;
    private String questionId;
    /**
     * Zero-based index of the next answer page to request; it rises by one after each non-empty
     * page and is reset to 0 by `onNewIntent`.
     */
    private int pageIndex;
    private QAListAdapter answerAdapter;
    /**
     * Backing list handed to `QAListAdapter`, so a position in it matches the adapter's data
     * position used by `answerAdapter.remove`.
     */
    private List<AnswerEntity> answerList;
    private View headerView;
    private ShareEntity shareEntity;
    private boolean isCollected;
    private QuestionDetailEntity questionEntity;
    /**
     * Id of the pinned answer while its duplicate may still turn up in a paged response; an empty
     * string means no more filtering is needed.
     */
    private String qualityAnswerId;
    View answerAreaView;
    /**
     * Browse count saved from the question detail, because the browse label is only shown once a
     * page of answers arrives.
     */
    private int browseCount;

    /**
     * The question id travels under the "extra_id" key, the same key that `initGestureDetector`
     * and `onNewIntent` read back.
     */
    public static Intent newIntent(Context context, String questionId) {
        Intent intent = new Intent(context, QADetailActivity.class);
        intent.putExtra("extra_id", questionId);
        return intent;
    }

    /**
     * Does nothing until the question detail has loaded, because the reply screen needs the
     * question's id and title, passed to it as a JSON string.
     */
    @OnClick(R.id.click_container)
    void answer() {
        if (questionEntity != null) {
            WriteReplyOpenParams params = new WriteReplyOpenParams();
            params.setQuestion_id(String.valueOf(questionEntity.getId()));
            params.setQuesTitle(questionEntity.getTitle());
            startActivity(WriteReplyActivity.newIntent(getContext2(), CommonUtils.toJson(params)));
        }
    }

    /**
     * Logged-out users are sent to login instead, so no collect request is made without a session.
     */
    @OnClick(R.id.button1)
    void collectClick() {
        if (AppPrefs.isLoggedIn()) {
            toggleCollect();
        } else {
            goToLogin();
        }
    }

    /**
     * Stays a no-op until a detail response has supplied share data.
     */
    @OnClick(R.id.button2)
    void share() {
        if (shareEntity != null) {
            SharePop.show(this, shareEntity.getShareTitle(), shareEntity.getShareDesc(),
                    shareEntity.getShareLink(), shareEntity.getShareImgUrl(),
                    "zixun", R.drawable.ic_launcher);
        }
    }

    /**
     * Sets up the question id, presenter and answer list before `initData` issues any request that
     * reads them.
     */
    @Override
    public void initGestureDetector() {
        questionId = getIntent().getStringExtra("extra_id");

        // Falls back to the "id" field of the JSON `openParams` string when the intent carries no
        // "extra_id".
        if (TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(openParams)) {
            questionId = JSON.parseObject(openParams).getString("id");
        }
        presenter = new QuestionDetailPresenter(this);

        answerList = new ArrayList<>();
        mCollectBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_collect_18x18, 0, 0, 0);
        mShareBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_share_18x18, 0, 0, 0);
        ((TextView) findViewById(R.id.text_view3)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tiwen_13x12, 0, 0, 0);
        mRecyclerView.setHasFixedSize(true);
        answerAdapter = new QAListAdapter(answerList);
        // Shows a loading view as the empty view while the first requests run; the failure and
        // empty branches later swap it for an empty-page layout.
        answerAdapter.setEmptyView(new JiaLoadingView(this));
        answerAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more stays off until the first non-empty answer page arrives, so the list cannot
        // ask for more before page 0 is in.
        answerAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(answerAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The `instanceof` check skips any item that is not an answer before opening
                // answer detail with both the answer and question ids.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof AnswerEntity) {
                    AnswerEntity tmpAnswer = (AnswerEntity) adapter.getItem(position);
                    startActivity(AnswerDetailActivity.createIntent(getContext2(), tmpAnswer.getId(), questionId));
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each child click is routed by view id, and the casts rely on `row_btn1` being an
                // `AttentionBtn` and `row_btn2` a `VoteBtn` in the row layout.
                if (view.getId() == R.id.row_btn1) {
                    ((AttentionBtn) view).onFollowClick();
                } else if (view.getId() == R.id.row_btn2) {
                    ((VoteBtn) view).onVoteClick();
                } else if (view.getId() == R.id.row_portrait) {
                    if (adapter.getItem(position) != null && adapter.getItem(position) instanceof AnswerEntity) {
                        AnswerEntity answerEntity = (AnswerEntity) adapter.getItem(position);
                        startActivity(InfoUserActivity.newIntent(getContext2(), answerEntity.getUser().getUserId()));
                    }
                }
            }
        });
        // The header is inflated against the recycler so it gets the recycler's layout params, but
        // it is not attached here; `addHeaderView` adds it.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_qa_list_header, mRecyclerView, false);
        answerAdapter.addHeaderView(headerView);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets paging so the new question starts from page 0, and hides the count views until
        // the new answers arrive.
        pageIndex = 0;
        if (answerAdapter != null) {
            answerAdapter.getData().clear();
            answerAdapter.setEnableLoadMore(false);
            answerAdapter.notifyDataSetChanged();
        }
        if (answerAreaView != null) {
            answerAreaView.setVisibility(View.GONE);
        }
        if (answerCountView != null) {
            answerCountView.setVisibility(View.GONE);
        }
        if (browseCountView != null) {
            browseCountView.setVisibility(View.GONE);
        }

        answerList.clear();
        // Unlike `initGestureDetector`, this reads only "extra_id" and does not fall back to
        // `openParams`.
        questionId = intent.getStringExtra("extra_id");

        loadQuestionAndAnswers();
    }


    @Override
    public void initData() {
        loadQuestionAndAnswers();
    }

    /**
     * Sends the pinned-answer request and the detail request together, so their responses can
     * arrive in either order.
     */
    private void loadQuestionAndAnswers() {
        presenter.loadAnswerPage(new RemoteCallbacks.RemoteResultListener<AnswerListEntity, Error>() {

            @Override
            public void onRemoteResultFail(Error error) {
                onLoadError(error);
            }

            @Override
            public void onRemoteResultSuccess(AnswerListEntity answerListEntity) {
                onAnswersLoaded(answerListEntity);
            }

            public void onLoadError(Error error) {

            }

            public void onAnswersLoaded(AnswerListEntity answerListEntity) {
                // qualityAnswerId is set here and cleared once the matching answer is dropped from the list.
                // The pinned copy is flagged as quality and inserted at adapter position 0.
                if (answerListEntity.getAnswerList() != null && !answerListEntity.getAnswerList().isEmpty()) {
                    // Only the first entry of this response is used and becomes the pinned answer.
                    AnswerEntity answerEntity = answerListEntity.getAnswerList().get(0);
                    qualityAnswerId = answerEntity.getId();
                    // If a paged response already added this answer, it is removed from the list
                    // so the pinned copy is the only one shown.
                    for (int i = 0; i < answerList.size(); i++) {
                        if (TextUtils.equals(qualityAnswerId, answerList.get(i).getId())) {
                            answerAdapter.remove(i);
                            qualityAnswerId = "";
                            break;
                        }
                    }
                    // Flagged as quality and put at data position 0, above all paged answers.
                    answerEntity.setQuality(true);
                    answerAdapter.addData(0, answerEntity);
                }
            }
        });
        presenter.loadQuestionDetail(new RemoteCallbacks.RemoteResultListener<QuestionDetailEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
                onLoadError(error);
            }

            @Override
            public void onRemoteResultSuccess(QuestionDetailEntity questionDetailEntity) {
                onQuestionLoaded(questionDetailEntity);
            }

            public void onLoadError(Error e) {
                answerAdapter.setEmptyView(R.layout.layout_common_empty_page);

            }

            public void onQuestionLoaded(QuestionDetailEntity questionDetailEntity) {
                // Stores the detail so the answer button can read the question id and title.
                questionEntity = questionDetailEntity;

                if (mCollectBtn != null) {
                    isCollected = questionDetailEntity.isHasCollected();
                    mCollectBtn.setSelected(isCollected);
                    if (isCollected) {
                        mCollectBtn.setText("已收藏");
                    } else {
                        mCollectBtn.setText("收藏");
                    }
                }

                // Share data is replaced only when the response has some, so a response without it
                // keeps any earlier share data.
                if (questionDetailEntity.getShare() != null) {
                    shareEntity = questionDetailEntity.getShare();
                }

                // The header is filled before `loadAnswers` runs, because the answer callback uses
                // the header views and `browseCount` set here.
                fillQuestionHeader(questionDetailEntity);

                // Answers are requested only for check status 1; any other status shows the Q&A
                // empty layout. Both branches keep the header visible next to the empty view.
                if (questionDetailEntity.getCheckStatus() == 1) {
                    answerAdapter.setHeaderAndEmpty(true);
                    loadAnswers();
                } else {
                    answerAdapter.setHeaderAndEmpty(true);
                    answerAdapter.setEmptyView(R.layout.layout_qa_empty_view);
                }
            }
        });
    }

    /**
     * Requests the page given by `pageIndex`; it is called after the detail loads and again on
     * each load-more request.
     */
    private void loadAnswers() {
        presenter.loadAnswerList(new RemoteCallbacks.RemoteResultListener<AnswerListEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
                onLoadError(error);
            }

            @Override
            public void onRemoteResultSuccess(AnswerListEntity answerListEntity) {
                onMoreAnswersLoaded(answerListEntity);
            }

            public void onLoadError(Error error) {
                answerAdapter.loadMoreFail();
                // Only a failure on the first page replaces the list with the empty page; later
                // failures just mark the load-more as failed.
                if (pageIndex == 0) {
                    answerAdapter.setEmptyView(R.layout.layout_common_empty_page);
                }
            }

            public void onMoreAnswersLoaded(AnswerListEntity answerListEntity) {
                if (answerListEntity.getAnswerList() != null && !answerListEntity.getAnswerList().isEmpty()) {
                    // The answer area stays visible only if both the total count and the browse
                    // count are above zero. For example, 5 total records with `browseCount` 0
                    // shows "回答 5" but hides the browse label and the area.
                    answerAreaView.setVisibility(View.VISIBLE);
                    if (answerListEntity.getTotalRecords() > 0) {
                        answerCountView.setVisibility(View.VISIBLE);
                        answerCountView.setText(String.format("回答 %d", answerListEntity.getTotalRecords()));
                    } else {
                        answerCountView.setVisibility(View.GONE);
                        answerAreaView.setVisibility(View.GONE);
                    }
                    if (browseCount > 0) {
                        browseCountView.setText(String.format("浏览 %d", browseCount));
                        browseCountView.setVisibility(View.VISIBLE);
                    } else {
                        browseCountView.setVisibility(View.GONE);
                        answerAreaView.setVisibility(View.GONE);
                    }

                    // Load-more is switched on only after the first non-empty page. For example,
                    // page 0 with 10 answers enables it, adds them and moves `pageIndex` to 1, so
                    // the next request sends page_index 1.
                    if (pageIndex == 0) {
                        answerAdapter.setEnableLoadMore(true);
                    }
                    // The quality answer is already shown on top, so drop it from the page.
                    if (!TextUtils.isEmpty(qualityAnswerId)) {
                        for (AnswerEntity entity : answerListEntity.getAnswerList()) {
                            if (qualityAnswerId.equals(entity.getId())) {
                                // The loop breaks right after removing, because going on iterating
                                // a list that was just changed would throw
                                // `ConcurrentModificationException`.
                                answerListEntity.getAnswerList().remove(entity);
                                qualityAnswerId = "";
                                break;
                            }
                        }
                    }
                    // Completes the pending load-more before adding, so the footer resets for the
                    // next page.
                    answerAdapter.loadMoreComplete();
                    answerAdapter.addData(answerListEntity.getAnswerList());

                    pageIndex++;
                } else {
                    // An empty or missing page ends paging; on page 0 it also shows the empty
                    // page, since no answers exist at all.
                    if (pageIndex == 0) {
                        answerAdapter.setEmptyView(R.layout.layout_common_empty_page);
                    }
                    answerAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * May run more than once for the same header (after `onNewIntent`), so listeners and
     * decorations are guarded so they are added only once.
     */
    private void fillQuestionHeader(final QuestionDetailEntity questionEntity) {
        RecyclerView labelRecycler = headerView.findViewById(R.id.recycler_view1);
        if (questionEntity.getLabelList() != null && !questionEntity.getLabelList().isEmpty()) {
            labelRecycler.setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            labelRecycler.setLayoutManager(new FlexboxLayoutManager(this));
            labelRecycler.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_cell, questionEntity.getLabelList()) {
                @Override
                public void convert(BaseViewHolder baseViewHolder, String s) {
                    bindLabel(baseViewHolder, s);
                }

                protected void bindLabel(BaseViewHolder baseViewHolder, String s) {
                    baseViewHolder.setText(R.id.text_view, s);
                }
            });
            // The tag marks that the label click listener is attached, so later fills replace the
            // adapter without stacking listeners.
            if (labelRecycler.getTag() == null) {
            labelRecycler.setTag(Boolean.TRUE);
            labelRecycler.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A label click opens question search with the label text as its keyword; null
                    // or empty labels are ignored.
                    if (adapter.getItem(position) != null && !TextUtils.isEmpty(adapter.getItem(position).toString())) {
                        startActivity(QuestionSearchActivity.newIntentWithKeyword(getContext2(), adapter.getItem(position).toString()));
                    }
                }
            });
            }
        } else {
            labelRecycler.setVisibility(View.GONE);
            headerView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        // The title is cut to two lines and the supplementary text below it to three.
        TextView qaTitle = headerView.findViewById(com.quavavo.o2o.pro.R.id.title_tv);
        qaTitle.setText(questionEntity.getTitle());
        TextViewEllipsizer.ellipsizeLines(qaTitle, 2);

        TextView desTv = headerView.findViewById(R.id.des_tv);
        if (!TextUtils.isEmpty(questionEntity.getComplement())) {
            desTv.setVisibility(View.VISIBLE);
            desTv.setText(questionEntity.getComplement());
            TextViewEllipsizer.ellipsizeLines(desTv, 3);
        } else {
            desTv.setVisibility(View.GONE);
        }

        // The image grid is filled only when images exist; it is not hidden when the list is
        // empty.
        if (questionEntity.getImageList() != null && !questionEntity.getImageList().isEmpty()) {
            RecyclerView gridRecycler = headerView.findViewById(R.id.recycler_view2);
            gridRecycler.setHasFixedSize(true);
            // The decoration is added only while none exists, so repeated fills do not stack
            // spacing.
            if (gridRecycler.getItemDecorationCount() == 0) {
                gridRecycler.addItemDecoration(new GridItemDecoration(getResources(), 3, R.dimen.dp10, false));
            }
            gridRecycler.setAdapter(new BaseQuickAdapter<ImageEntity, BaseViewHolder>(R.layout.grid_row_qa_image_item_layout, questionEntity.getImageList()) {
                @Override
                public void convert(BaseViewHolder baseViewHolder, ImageEntity imageEntity) {
                    bindImage(baseViewHolder, imageEntity);
                }

                protected void bindImage(BaseViewHolder baseViewHolder, ImageEntity imageEntity) {
                    JiaSimpleDraweeView imageView = baseViewHolder.getView(R.id.row_image);
                    imageView.setImageUrl(imageEntity.getUrl());
                    // The play icon is shown only for entries that have a video URL.
                    baseViewHolder.setGone(R.id.row_icon, !TextUtils.isEmpty(imageEntity.getVideoUrl()));
                }
            });
            if (gridRecycler.getTag() == null) {
            gridRecycler.setTag(Boolean.TRUE);
            gridRecycler.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (adapter.getItem(position) != null && adapter.getItem(position) instanceof ImageEntity) {
                        ImageEntity image = (ImageEntity) adapter.getItem(position);
                        // Entries with a video URL open the video player, and all others open the
                        // large-image viewer.
                        if (!TextUtils.isEmpty(image.getVideoUrl())) {
                            startActivity(VideoPlayActivity.createIntent(getContext2(), image.getVideoUrl()));
                        } else {
                            startActivity(ShowLargeImageActivity.createIntent(getContext2(), image, false));
                        }
                    }
                }
            });
            }
        }

        // These views are looked up again and hidden on each fill; `onMoreAnswersLoaded` makes
        // them visible once answers arrive.
        answerCountView = headerView.findViewById(R.id.text_view1);
        browseCountView = headerView.findViewById(R.id.text_view2);
        answerAreaView = headerView.findViewById(R.id.view);

        answerCountView.setVisibility(View.GONE);
        answerAreaView.setVisibility(View.GONE);
        browseCountView.setVisibility(View.GONE);

        browseCount = questionEntity.getBrowseCount();

    }

    /**
     * Builds the request for answer page `pageIndex`, with a fixed size of 10 for the current
     * question.
     */
    @Override
    public HashMap getAnswerListParams() {
        HashMap paramsMap = new HashMap();
        paramsMap.put("page_index", pageIndex);
        paramsMap.put("page_size", 10);
        paramsMap.put("question_id", questionId);
        return paramsMap;
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }

    /**
     * Follow parameters pair the question id with entity type 10.
     */
    @Override
    public HashMap getFollowParams() {
        HashMap followParams = new HashMap();
        followParams.put("entity_id", questionId);
        followParams.put("entity_type", 10);
        return followParams;
    }

    /**
     * Returns an empty map when there is no question id; otherwise it returns the id wrapped in a
     * one-element list under "question_id_list".
     */
    @Override
    public HashMap getAnswerPageParams() {
        HashMap paramsMap = new HashMap();
        if (!TextUtils.isEmpty(questionId)) {
            List<String> questionIdList = new ArrayList<>();
            questionIdList.add(questionId);
            paramsMap.put("question_id_list", questionIdList);
        }
        return paramsMap;
    }

    /**
     * Called by the adapter once load-more is enabled, and asks for the page at the current
     * `pageIndex`.
     */
    @Override
    public void onLoadMoreRequested() {
        Log.e("wwww", "onLoadMoreRequested");
        loadAnswers();
    }

    /**
     * Flips the flag and the button before the request is made. Success sets the flag to the value
     * it already holds, and failure restores the flag and the button.
     */
    private void toggleCollect() {
        // The branch picks the request from the state before the flip: a collected question sends
        // `unfollowQuestion`, otherwise it sends `followQuestion`.
        if (isCollected) {
            isCollected = !isCollected;
            if (mCollectBtn != null) {
                mCollectBtn.setSelected(isCollected);
                if (isCollected) {
                    mCollectBtn.setText("已收藏");
                } else {
                    mCollectBtn.setText("收藏");
                }
            }

            presenter.unfollowQuestion(new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                @Override
                public void onRemoteResultFail(Error error) {
                    onUnfollowFailed(error);
                }

                @Override
                public void onRemoteResultSuccess(BaseEntity baseEntity) {
                    onUnfollowed(baseEntity);
                }

                // Restores the collected state, because the optimistic flip above already showed
                // it as not collected.
                public void onUnfollowFailed(Error error) {
                    isCollected = true;
                    if (mCollectBtn != null) {
                        mCollectBtn.setSelected(true);
                        mCollectBtn.setText("已收藏");
                    }

                }

                public void onUnfollowed(BaseEntity baseEntity) {
                    isCollected = false;
                }

            });
        } else {
            isCollected = !isCollected;
            if (mCollectBtn != null) {
                mCollectBtn.setSelected(isCollected);
                if (isCollected) {
                    mCollectBtn.setText("已收藏");
                } else {
                    mCollectBtn.setText("收藏");
                }
            }
            presenter.followQuestion(new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                @Override
                public void onRemoteResultFail(Error error) {
                    onFollowFailed(error);
                }

                @Override
                public void onRemoteResultSuccess(BaseEntity baseEntity) {
                    onFollowed(baseEntity);
                }

                // Restores the not-collected state after a failed follow request.
                public void onFollowFailed(Error error) {
                    isCollected = false;
                    if (mCollectBtn != null) {
                        mCollectBtn.setSelected(false);
                        mCollectBtn.setText("收藏");
                    }

                }

                public void onFollowed(BaseEntity baseEntity) {
                    isCollected = true;
                }
            });
        }
    }

    @Override
    public String getObjectId() {
        return questionId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qa_detail;
    }

    @Override
    public String getPageName() {
        return "page_question_detail";
    }
}
