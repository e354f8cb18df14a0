/*
 * Shows one answer to a question as a single RecyclerView list: an adapter header with the
 * replier's profile and follow button, the answer's content blocks, a summary item for the answer
 * itself, then a "hot" section and an "all comments" section filled page by page. initData creates
 * the presenter and calls loadReplyDetail. Its success handler stores the entity, builds the
 * header and content, and only then requests the first comment page, because the comment request
 * needs the reply id. User actions (follow, approve, oppose, collect, like, delete) each go
 * through the presenter and patch the local entities and rows on success. A tap made while logged
 * out stores an Event, which onEventReceived replays after a login event.
 */
package com.selsavex.zixun.ui.wenda.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.LoginEvent2;
import com.selsavex.zixun.CommentDialogFragment;
import com.selsavex.zixun.CommentListFragment;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.PayFeeDialogFragment;
import com.selsavex.zixun.ReplyDetailContract;
import com.selsavex.zixun.ReplyDetailPresenter;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.model.wenda.AllTypesEntity;
import com.selsavex.zixun.model.wenda.ReplyDetailEntity;
import com.selsavex.zixun.ui.wenda.adapter.CommentListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.listener.NoDoubleClickListener;
import com.selsavex.zixun.widget.recycler.HideShowScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReplyDetailFragment extends BaseContainerFragment<ReplyDetailPresenter> implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, CommentDialogFragment.CommentSubmitListener, ReplyDetailContract.ReplyDetailView {
    /**
     * Identifiers from newInstance; together they select which answer loadReplyDetail fetches.
     */
    private String questionId;
    private String replyId;
    /**
     * Host of this fragment, set in onAttach; the next-answer button asks it to show the next
     * answer or to report that none exists.
     */
    private ReplyDetailFragment.OnReplyCallBack callback;
    /**
     * Null until the first load succeeds, so the handlers that read it check for null first.
     */
    private ReplyDetailEntity replyDetail;
    /**
     * Backing list shared with commentAdapter, in order: content blocks, the reply item, an
     * optional hot-comments label and its comments, then the all-comments label and its pages.
     * Indexes in this list are adapter positions minus the header count.
     */
    private List<AllTypesEntity> commentList;
    private CommentListAdapter commentAdapter;
    /**
     * Zero-based page sent as page_index; it goes up by one after each non-empty comment page.
     */
    private int pageIndex;
    private TextView followButton;
    /**
     * Rows the scroll listener should count: totalCount plus one for each section label added on
     * the first page.
     */
    private int maxCount;
    private int totalCount;
    private HideShowScrollListener scrollListener;
    /**
     * Comment touched most recently, kept with position so that a like or delete can be replayed
     * after login.
     */
    private CommentItemEntity pendingComment;
    private CommentListFragment commentInputDialog;
    /**
     * Action tapped while logged out; it is replayed once and then cleared by onEventReceived.
     */
    private Event event;
    private int position;
    /**
     * Set when scrollToCommentPosition has to jump to a row below the visible range;
     * ScrollRestoreListener reads them to finish aligning that row at the top.
     */
    private int scrollTarget;
    private boolean scrollPending;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.collect_btn)
    ImageView mCollectBtn;
    @BindView(R.id.text_view4)
    TextView mNextBtn;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Index in commentList of the reply summary item, equal to the number of content blocks; it
     * stays -1 until bindReplyHeader runs.
     */
    private int contentEndIndex = -1;
    /**
     * Index of the all-comments label, or -1 while no such label exists; new comments are inserted
     * right after it.
     */
    private int wholeCommentsIndex = -1;
    @BindView(R.id.bottom_bar)
    View mCommentBar;
    /**
     * Handles the reward, next-answer, approve and oppose buttons. The adapter and the next button
     * use it, while the header and the bottom bar use this fragment's onClick.
     */
    private final NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch(view.getId()) {
                case R.id.reward_btn:
                    // Opens the reward dialog for the replier, passing the replier's user id and
                    // photo URL as arguments.
                    PayFeeDialogFragment payFeeDialogFragment = new PayFeeDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("userId", ReplyDetailFragment.this.replyDetail.getReplier().getUserId());
                    args.putString("photo", ReplyDetailFragment.this.replyDetail.getReplier().getPhotoUrl());
                    payFeeDialogFragment.setArguments(args);
                    payFeeDialogFragment.show(ReplyDetailFragment.this.getChildFragmentManager(), "shang");
                    break;
                case R.id.text_view4:
                    if (ReplyDetailFragment.this.tracker != null) {
                        ReplyDetailFragment.this.tracker.trackEvent("next_answer");
                    }

                    if (ReplyDetailFragment.this.replyDetail == null) {
                        break;
                    }

                    // The entity marks the last answer with a next-answer id of "-1", and the host
                    // is then told there is none.
                    if (ReplyDetailFragment.this.replyDetail.getNextAnswerId().equals("-1")) {
                        ReplyDetailFragment.this.callback.showNoNextAnswer();
                    } else {
                        ReplyDetailFragment.this.callback.showNextAnswer();
                    }
                    break;
                case R.id.text_view5:
                    // The action still runs at once; the stored event only lets it run again after
                    // a login completes.
                    if (!AppPrefs.isLoggedIn()) {
                        ReplyDetailFragment.this.event = ReplyDetailFragment.Event.Approve;
                    }

                    ReplyDetailFragment.this.approveReply();
                    break;
                case R.id.text_view6:
                    if (!AppPrefs.isLoggedIn()) {
                        ReplyDetailFragment.this.event = ReplyDetailFragment.Event.Oppose;
                    }

                    ReplyDetailFragment.this.opposeReply();
            }

        }
    };

    private void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    private void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    /**
     * Both ids are set on the new instance before it is attached, so they are ready when initData
     * runs.
     */
    public static ReplyDetailFragment newInstance(String questionId, String replyId) {
        ReplyDetailFragment fragment = new ReplyDetailFragment();
        fragment.setQuestionId(questionId);
        fragment.setReplyId(replyId);
        return fragment;
    }

    @OnClick({R.id.text_view12})
    void showComment() {
        // The comment dialog reads the reply id, so it only opens after the detail has loaded.
        if (this.replyDetail != null) {
            this.showCommentDialog(null, null);
        }

    }

    @OnClick({R.id.collect_btn})
    void doCollectOrNot() {
        if (this.replyDetail == null) {
            return;
        }

        // Chooses collect or uncollect from the entity's current flag, which the success handlers
        // update, so successive taps toggle it.
        if (!this.replyDetail.isHasCollected()) {
            if (!AppPrefs.isLoggedIn()) {
                this.event = ReplyDetailFragment.Event.Collect;
            }

            this.collectReply();
        } else {
            if (!AppPrefs.isLoggedIn()) {
                this.event = ReplyDetailFragment.Event.UnCollect;
            }

            this.cancelCollectReply();
        }

    }

    public ReplyDetailEntity getReplyDetail() {
        return this.replyDetail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The object returned by getContext() must implement OnReplyCallBack, since the next-answer
            // button calls it. Otherwise this fails with a message naming the package.
            this.callback = (ReplyDetailFragment.OnReplyCallBack) this.getContext();
        } catch (ClassCastException e) {
            throw new ClassCastException(this.getContext().getPackageName() + "must implement OnReplyCallBack");
        }
    }

    @Override
    public void initView() {
        // The list must exist before the adapter is built, because the adapter wraps this same
        // list instance.
        this.commentList = new ArrayList();
        this.layoutManager = (LinearLayoutManager) this.mRecyclerView.getLayoutManager();
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's position indexes commentList directly, and notifyItemChanged adds
                // the header count to turn it back into an adapter position.
                AllTypesEntity entity = (AllTypesEntity) ReplyDetailFragment.this.commentList.get(position);
                // Only comment rows (type 1) and section labels (type 4) react; content blocks and
                // the reply item ignore child clicks.
                if (entity.getItemType() == 1 || entity.getItemType() == 4) {
                    ReplyDetailFragment.this.position = position;
                    ReplyDetailFragment.this.pendingComment = entity.getComment();
                    switch (view.getId()) {
                        case R.id.text_view4:
                            if (!AppPrefs.isLoggedIn()) {
                                ReplyDetailFragment.this.event = ReplyDetailFragment.Event.Like;
                            }

                            ReplyDetailFragment.this.supportComment(ReplyDetailFragment.this.pendingComment, position);
                            break;
                        case R.id.text_view5:
                            // Toggles the comment's expanded-text flag and redraws only that row.
                            ReplyDetailFragment.this.pendingComment.setCommentExpand(!ReplyDetailFragment.this.pendingComment.isCommentExpand());
                            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
                            break;
                        case R.id.text_view7:
                            ReplyDetailFragment.this.pendingComment.setExpand(!ReplyDetailFragment.this.pendingComment.isExpand());
                            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + position);
                            break;
                        case R.id.text_view9:
                            if (!AppPrefs.isLoggedIn()) {
                                ReplyDetailFragment.this.event = ReplyDetailFragment.Event.DeleteComment;
                            }

                            // Deletion goes to the server first; the row is removed only in the
                            // success handler.
                            ReplyDetailFragment.this.deleteComment(ReplyDetailFragment.this.pendingComment, position);
                    }
                }

            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a plain comment row opens the comment dialog with that comment as its
                // target.
                if (ReplyDetailFragment.this.commentList.get(position) != null && ((AllTypesEntity) ReplyDetailFragment.this.commentList.get(position)).getItemType() == 1 && ReplyDetailFragment.this.replyDetail != null) {
                    ReplyDetailFragment.this.showCommentDialog(null, ReplyDetailFragment.this.commentList.get(position).getComment());
                }

            }
        });
        // Slides the bottom comment bar off screen by its own height when the scroll listener
        // reports onHide, and slides it back to zero on onShow, each over 500 ms.
        this.scrollListener = new HideShowScrollListener() {
            @Override
            public void onHide() {
                ReplyDetailFragment.this.mCommentBar.animate().translationY((float) ReplyDetailFragment.this.mCommentBar.getHeight()).setDuration(500L).start();
            }

            @Override
            public void onShow() {
                ReplyDetailFragment.this.mCommentBar.animate().translationY(0.0F).setDuration(500L).start();
            }
        };
        this.mRecyclerView.addOnScrollListener(this.scrollListener);
        // Second listener that completes a pending scroll-to-comment after the list has moved.
        this.mRecyclerView.addOnScrollListener(new ReplyDetailFragment.ScrollRestoreListener());
        this.commentAdapter = new CommentListAdapter(this.commentList);
        // Lets the header stay visible while the empty loading view fills the rest of the list.
        this.commentAdapter.setHeaderAndEmpty(true);
        this.commentAdapter.setEmptyView(new JiaLoadingView(this.getContext()));
        this.commentAdapter.setOnLoadMoreListener(this);
        this.commentAdapter.setClickListener(this.clickListener);
        // Load-more stays off until the first comment page arrives, so paging cannot start before
        // the reply and its content are in the list.
        this.commentAdapter.setEnableLoadMore(false);
        this.mRecyclerView.setAdapter(this.commentAdapter);
        this.mCommentBar.setOnClickListener(this);
        this.mNextBtn.setOnClickListener(this.clickListener);
    }

    @Override
    public void initData() {
        this.presenter = new ReplyDetailPresenter(this);
        this.loadReplyDetail();
    }

    private void loadReplyDetail() {
        // Uses questionId and replyId from newInstance; on failure the list is hidden and a
        // network-error toast is shown.
        this.presenter.loadReplyDetail(this.questionId, this.replyId, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                this.onLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                this.onReplyDetailLoaded((ReplyDetailEntity) data);
            }

            public void onReplyDetailLoaded(ReplyDetailEntity replyDetailEntity) {
                ReplyDetailFragment.this.replyDetail = replyDetailEntity;
                ReplyDetailFragment.this.bindReplyHeader();
                ReplyDetailFragment.this.loadComments();
            }

            public void onLoadFailed(Error error) {
                // The list holds only its loading cover until the reply has loaded.
                if (ReplyDetailFragment.this.mRecyclerView != null) {
                    ReplyDetailFragment.this.mRecyclerView.setVisibility(View.GONE);
                }
                ToastUtils.show("网络异常");
            }
        });
    }

    private void loadComments() {
        // Serves both the first page and every load-more request; pageIndex decides which branch
        // handles the result.
        this.presenter.getComments(this.buildCommentParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                this.onLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                this.onCommentsLoaded((ArticleDetailEntity) data);
            }

            public void onCommentsLoaded(ArticleDetailEntity data) {
                // An empty or missing records list ends paging with loadMoreEnd, and pageIndex
                // stays unchanged.
                if (data.getRecords() != null && !data.getRecords().isEmpty()) {
                    AllTypesEntity item;
                    List<CommentItemEntity> records;
                    // The first page rebuilds both comment sections, while later pages only append
                    // records.
                    if (ReplyDetailFragment.this.pageIndex == 0) {
                        int originSize = ReplyDetailFragment.this.commentList.size();
                        if (originSize > ReplyDetailFragment.this.contentEndIndex + 1) {
                            // Removes the entries found past the reply item, so a fresh first page
                            // does not stack on older comment rows.
                            ReplyDetailFragment.this.commentList.removeAll(ReplyDetailFragment.this.commentList.subList(ReplyDetailFragment.this.contentEndIndex + 1, originSize));
                        }

                        // originSize is measured before that removal. For example, 3 content
                        // blocks plus the reply item give 4, and 12 total records make totalCount
                        // 16.
                        ReplyDetailFragment.this.totalCount = originSize + data.getTotalRecords();
                        ReplyDetailFragment.this.maxCount = ReplyDetailFragment.this.totalCount;
                        // A hot section gets its own type-4 label row followed by the hot
                        // comments, and adds one to maxCount for that label.
                        if (data.getHotList() != null && !data.getHotList().isEmpty()) {
                            CommentItemEntity commentItemEntity = new CommentItemEntity();
                            commentItemEntity.setItemType(4);
                            commentItemEntity.setContent(ReplyDetailFragment.this.getString(R.string.hot_comments));
                            ReplyDetailFragment.this.commentList.add(new AllTypesEntity(commentItemEntity));
                            records = data.getHotList();
                            if (records != null && !records.isEmpty()) {
                                Iterator hotIterator = records.iterator();

                                while(hotIterator.hasNext()) {
                                    CommentItemEntity entity = (CommentItemEntity)hotIterator.next();
                                    ReplyDetailFragment.this.commentList.add(new AllTypesEntity(entity));
                                }
                            }

                            ++ReplyDetailFragment.this.maxCount;
                        }

                        if (data.getRecords() != null && !data.getRecords().isEmpty()) {
                            CommentItemEntity commentItemEntity = new CommentItemEntity();
                            commentItemEntity.setItemType(4);
                            commentItemEntity.setContent(ReplyDetailFragment.this.getString(R.string.whole_comments));
                            item = new AllTypesEntity(commentItemEntity);
                            ReplyDetailFragment.this.commentList.add(item);
                            // The label's index is remembered so that newly posted comments can be
                            // inserted right after it.
                            ReplyDetailFragment.this.wholeCommentsIndex = ReplyDetailFragment.this.commentList.indexOf(item);
                            records = data.getRecords();
                            if (records != null && !records.isEmpty()) {
                                Iterator recordIterator = records.iterator();

                                while(recordIterator.hasNext()) {
                                    CommentItemEntity entity = (CommentItemEntity)recordIterator.next();
                                    ReplyDetailFragment.this.commentList.add(new AllTypesEntity(entity));
                                }
                            }

                            // Continuing the example with hot comments present, maxCount is 16 + 1
                            // + 1 = 18, and the scroll listener then gets 18 plus the header
                            // count.
                            ++ReplyDetailFragment.this.maxCount;
                        }

                        ReplyDetailFragment.this.scrollListener.setMaxCount(ReplyDetailFragment.this.maxCount + ReplyDetailFragment.this.commentAdapter.getHeaderLayoutCount());
                        ReplyDetailFragment.this.commentAdapter.notifyDataSetChanged();
                        ReplyDetailFragment.this.commentAdapter.setEnableLoadMore(true);
                    } else {
                        // Later pages end the loading state of the footer before the new records
                        // are appended.
                        ReplyDetailFragment.this.commentAdapter.loadMoreComplete();
                        records = data.getRecords();
                        if (records != null && !records.isEmpty()) {
                            Iterator recordIterator = records.iterator();

                            while(recordIterator.hasNext()) {
                                CommentItemEntity entity = (CommentItemEntity)recordIterator.next();
                                item = new AllTypesEntity(entity);
                                ReplyDetailFragment.this.commentList.add(item);
                            }
                        }

                        ReplyDetailFragment.this.commentAdapter.notifyDataSetChanged();
                    }

                    // Runs only after a non-empty page, so a failed or empty request retries the
                    // same page_index.
                    ReplyDetailFragment.this.pageIndex++;
                } else {
                    ReplyDetailFragment.this.commentAdapter.loadMoreEnd();
                }

            }

            public void onLoadFailed(Error error) {
                // Puts the footer into its failed state, and a later load-more retries the same
                // page.
                ReplyDetailFragment.this.commentAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onEventReceived(Object event) {
        // Only a login event reporting success replays the stored action, and event is cleared
        // afterwards, so each stored action runs at most once.
        if (event instanceof LoginEvent2 && ((LoginEvent2)event).isLoggedIn() && this.event != null) {
            switch(this.event) {
                case Follow:
                    this.followReplier();
                    break;
                case UnFollow:
                    this.unfollowReplier();
                    break;
                case Approve:
                    this.approveReply();
                    break;
                case Oppose:
                    this.opposeReply();
                    break;
                case Collect:
                    this.collectReply();
                    break;
                case UnCollect:
                    this.cancelCollectReply();
                    break;
                case Like:
                    // Uses the comment and position saved when the row was tapped.
                    this.supportComment(this.pendingComment, this.position);
                    break;
                case DeleteComment:
                    this.deleteComment(this.pendingComment, this.position);
            }

            this.event = null;
        }

    }

    private void bindReplyHeader() {
        if (this.replyDetail != null) {
            // The header is inflated against the RecyclerView for layout params but left
            // unattached, since the adapter adds it as a header view.
            View headerView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_reply_detail_page_header, this.mRecyclerView, false);
            ((TextView)headerView.findViewById(R.id.row_title)).setText(this.replyDetail.getReplier().getAccountName());
            JiaSimpleDraweeView headIcon = (JiaSimpleDraweeView)headerView.findViewById(R.id.portrait);
            headIcon.setImageUrl(this.replyDetail.getReplier().getPhotoUrl());
            headIcon.setOnClickListener(this);
            ImageView levelIcon = (ImageView)headerView.findViewById(R.id.row_icon);
            if (this.replyDetail.getReplier().getLevel() > 0) {
                levelIcon.setVisibility(View.VISIBLE);
                // Levels start at 1 and map to the array entry one lower, so level 3 uses index 2;
                // level 0 or below hides the icon.
                TypedArray ta = this.getResources().obtainTypedArray(R.array.replier_level_icons);
                levelIcon.setImageResource(ta.getResourceId(this.replyDetail.getReplier().getLevel() - 1, -1));
                ta.recycle();
            } else {
                levelIcon.setVisibility(View.GONE);
            }

            this.followButton = (TextView)headerView.findViewById(R.id.row_btn);
            this.followButton.setOnClickListener(this);
            // When the viewer is the replier: type 2 turns the button into a link to become a
            // replier, and other types hide it. For anyone else it shows follow state, using
            // selected for already-followed.
            if (this.replyDetail.getReplier().getUserId().equals(AppPrefs.getId())) {
                if (this.replyDetail.getReplier().getType() == 2) {
                    this.followButton.setBackgroundResource(R.drawable.bg_accent_stroke_circle_corner);
                    this.followButton.setTextColor(ResourceUtils.getColor(this.getContext(), R.color.colorAccent));
                    this.followButton.setText(R.string.to_be_replier);
                } else {
                    this.followButton.setVisibility(View.GONE);
                }
            } else {
                this.followButton.setBackgroundResource(R.drawable.bg_attention);
                this.followButton.setSelected(this.replyDetail.getReplier().isHasAttention());
                this.followButton.setTextColor(ResourceUtils.getColorStateList(this.getContext(), R.color.attention));
                this.followButton.setText(this.replyDetail.getReplier().isHasAttention() ? R.string.has_attention : R.string.to_attention);
            }

            this.commentAdapter.addHeaderView(headerView);
            this.mCollectBtn.setSelected(this.replyDetail.isHasCollected());
            List<ReplyDetailEntity.ReplyContentEntity> contentList = this.replyDetail.getContentList();
            if (contentList != null && !contentList.isEmpty()) {
                Iterator contentIterator = contentList.iterator();

                while(contentIterator.hasNext()) {
                    ReplyDetailEntity.ReplyContentEntity contentEntity = (ReplyDetailEntity.ReplyContentEntity) contentIterator.next();
                    this.commentList.add(new AllTypesEntity(contentEntity));
                }
            }

            // Taken before the reply item is added, so it is that item's index. For example, 3
            // content blocks put the reply item at index 3, and its adapter position with one
            // header is 4.
            this.contentEndIndex = this.commentList.size();
            this.commentList.add(new AllTypesEntity(this.replyDetail));
            this.commentAdapter.notifyDataSetChanged();

        }
    }

    /**
     * A null target opens the dialog for a top-level comment, and a comment target makes the new
     * comment a reply to it.
     */
    private void showCommentDialog(String name, CommentItemEntity targetComment) {
        this.getCommentDialog(targetComment).show(this.getChildFragmentManager(), name);
    }

    private CommentDialogFragment getCommentDialog(CommentItemEntity targetComment) {
        // One dialog instance is created lazily and reused; its entity id, type "11" and target
        // are reset on every call so an earlier target does not carry over.
        if (this.commentInputDialog == null) {
            this.commentInputDialog = new CommentListFragment();
            this.commentInputDialog.setSubmitListener(this);
        }

        this.commentInputDialog.setEntityId(this.replyDetail.getId());
        this.commentInputDialog.setEntityType("11");
        this.commentInputDialog.setTargetComment(targetComment);
        return this.commentInputDialog;
    }

    @Override
    public void onResult(CommentItemEntity targetComment, boolean isSubmit, boolean success) {
        // Only a submitted comment returned by the dialog is added; a cancel or a null comment
        // changes nothing.
        if (isSubmit && targetComment != null) {
            AllTypesEntity newComment;
            // Without an all-comments section yet, this adds the label and then the comment at the
            // end and records the label's index. Otherwise the comment goes just below the label,
            // so the newest comment is shown first.
            if (this.wholeCommentsIndex == -1) {
                CommentItemEntity commentItemEntity = new CommentItemEntity();
                commentItemEntity.setItemType(4);
                commentItemEntity.setContent(this.getString(R.string.whole_comments));
                newComment = new AllTypesEntity(commentItemEntity);
                this.commentAdapter.addData(newComment);
                this.wholeCommentsIndex = this.commentList.indexOf(newComment);
                this.commentAdapter.addData(new AllTypesEntity(targetComment));
            } else {
                newComment = new AllTypesEntity(targetComment);
                this.commentAdapter.addData(this.wholeCommentsIndex + 1, newComment);
            }

            this.scrollToCommentPosition(this.wholeCommentsIndex + 1);
            // A comment that earned gold shows the coin toast, and any other shows the plain
            // send-success toast.
            if (targetComment.getGold() > 0) {
                this.showCoinReward(targetComment.getGold(), (Drawable)null);
            } else {
                ToastUtils.show(this.getString(R.string.send_success), ResourceUtils.getDrawable(this.getContext(), R.drawable.ic_send_sucess));
            }
        }

    }

    /**
     * Brings the row at the given index to the top of the list. At or above the first visible row,
     * scrollToPosition is enough. Inside the visible range, the view at child index position minus
     * first is scrolled by its top offset; for example, with the first visible at 10 and a target
     * of 13, child 3 is used.
     */
    protected void scrollToCommentPosition(int position) {
        if (this.mRecyclerView != null) {
            int firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = this.layoutManager.findLastVisibleItemPosition();
            if (position <= firstVisiblePosition) {
                this.mRecyclerView.scrollToPosition(position);
            } else if (position <= lastVisiblePosition) {
                int top = this.mRecyclerView.getChildAt(position - firstVisiblePosition).getTop();
                this.mRecyclerView.scrollBy(0, top);
            } else {
                // Target is below the visible range; finish aligning it once the scroll has happened
                this.mRecyclerView.scrollToPosition(position);
                this.scrollTarget = position;
                this.scrollPending = true;
            }

        }
    }

    /**
     * position is the commentList index captured at tap time and is removed through the adapter
     * only after the server confirms the delete.
     */
    private void deleteComment(CommentItemEntity targetComment, int position) {
        HashMap<String, Object> params = new HashMap();
        params.put("entity_type", "11");
        params.put("entity_id", this.replyDetail.getId());
        params.put("comment_id", targetComment.getId());
        this.presenter.deleteComment(params, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                this.onLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                this.onDeleted((BaseEntity) data);
            }

            public void onDeleted(BaseEntity baseEntity) {
                ToastUtils.show(ReplyDetailFragment.this.getString(R.string.delete_success), ResourceUtils.getDrawable(ReplyDetailFragment.this.getContext(), R.drawable.ic_send_sucess));
                ReplyDetailFragment.this.commentAdapter.remove(position);
                // Deleting a row above the label, such as a hot comment, shifts the label up. For
                // example, with the label at 7 and a deleted row at 3, the label index becomes 6.
                if (position < ReplyDetailFragment.this.wholeCommentsIndex) {
                    ReplyDetailFragment.this.wholeCommentsIndex--;
                }
                // Brings the bottom comment bar back into view after the deletion.
                ReplyDetailFragment.this.mCommentBar.animate().translationY(0.0F).setDuration(500L).start();
            }

            public void onLoadFailed(Error error) {
            }
        });
    }

    private void supportComment(CommentItemEntity targetComment, int position) {
        // A comment already liked only shows a toast and sends no request.
        if (targetComment.isHasSupported()) {
            ToastUtils.show(this.getString(R.string.has_support), ResourceUtils.getDrawable(this.getContext(), R.drawable.ic_verify_code_error));
        } else {
            HashMap<String, Object> params = new HashMap();
            // Likes on a comment use entity type "6" with the reply id as related_id, while
            // actions on the reply itself use "11".
            params.put("entity_type", "6");
            params.put("entity_id", targetComment.getId());
            params.put("related_id", this.replyDetail.getId());
            this.presenter.support(params, new RemoteCallbacks.RemoteResultListener() {
                @Override
                public void onRemoteResultFail(Object error) {
                    this.onLoadFailed((Error) error);
                }

                @Override
                public void onRemoteResultSuccess(Object data) {
                    this.onCoinsSupported((CoinEntity) data);
                }

                public void onCoinsSupported(CoinEntity coinEntity) {
                    // The local count and flag are changed directly instead of reloading, and only
                    // that row is redrawn.
                    targetComment.setSupportCount(targetComment.getSupportCount() + 1);
                    targetComment.setHasSupported(true);
                    commentAdapter.notifyItemChanged(position + commentAdapter.getHeaderLayoutCount());
                    ReplyDetailFragment.this.showCoinReward((int) coinEntity.getCoin(), ResourceUtils.getDrawable(ReplyDetailFragment.this.getContext(), R.drawable.ic_coin));
                }

                public void onLoadFailed(Error error) {
                }
            });
        }

    }

    /**
     * Shows nothing for zero or negative coins or when the list view is gone. The toast is posted
     * to the RecyclerView so that it runs after the current UI work.
     */
    private void showCoinReward(final int coin, final Drawable icon) {
        if (coin > 0 && this.mRecyclerView != null) {
            this.mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(String.format("已发送，优选币+%d", coin), icon);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ReplyDetailFragment.class);
        switch(v.getId()) {
            case R.id.row_btn:
                // For the replier's own type-2 account this button opens the apply link; otherwise
                // it toggles follow according to the current hasAttention flag.
                if (this.replyDetail.getReplier().getUserId().equals(AppPrefs.getId()) && this.replyDetail.getReplier().getType() == 2) {
                    if (this.tracker != null) {
                        this.tracker.trackEvent("to_be_answer");
                    }

                    UrlRouter2.route(this.getContext(), this.replyDetail.getApplyLink());
                } else if (this.replyDetail.getReplier().isHasAttention()) {
                    if (!AppPrefs.isLoggedIn()) {
                        this.event = ReplyDetailFragment.Event.UnFollow;
                    }

                    this.unfollowReplier();
                } else {
                    if (!AppPrefs.isLoggedIn()) {
                        this.event = ReplyDetailFragment.Event.Follow;
                    }

                    this.followReplier();
                }
                break;
            case R.id.portrait:
                // The avatar opens the replier's profile link.
                UrlRouter2.route(this.getContext(), this.replyDetail.getReplier().getUserLink());
        }

        MethodInfo.onClickEventEnd();
    }

    /**
     * On success the follow button and the entity's hasAttention flag are set together, so the
     * next tap on row_btn chooses unfollow.
     */
    private void followReplier() {
        this.presenter.follow(this.buildFollowParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                this.onLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                this.onFollowed((CoinEntity) data);
            }

            public void onFollowed(CoinEntity coinEntity) {
                followButton.setSelected(true);
                followButton.setText(R.string.has_attention);
                replyDetail.getReplier().setHasAttention(true);
            }

            public void onLoadFailed(Error error) {
            }
        });
    }

    private void unfollowReplier() {
        this.presenter.unfollow(this.buildFollowParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                this.onLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                this.onUnfollowed((CoinEntity) data);
            }

            public void onUnfollowed(CoinEntity coinEntity) {
                followButton.setSelected(false);
                followButton.setText(R.string.to_attention);
                replyDetail.getReplier().setHasAttention(false);
            }

            public void onLoadFailed(Error error) {
            }
        });
    }

    /**
     * Approving uses the generic support call with the reply's "11" params, then increments the
     * count locally and redraws the reply item at contentEndIndex plus the header count.
     */
    private void approveReply() {
        this.presenter.support(this.buildApproveParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                this.onLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                this.onApproved((CoinEntity) data);
            }

            public void onApproved(CoinEntity coinEntity) {
                replyDetail.setHasSupported(true);
                replyDetail.setSupportCount(replyDetail.getSupportCount() + 1);
                commentAdapter.notifyItemChanged(contentEndIndex + commentAdapter.getHeaderLayoutCount());
                ReplyDetailFragment.this.showCoinReward((int) coinEntity.getCoin(), ResourceUtils.getDrawable(ReplyDetailFragment.this.getContext(), R.drawable.ic_coin));
            }

            public void onLoadFailed(Error error) {
            }
        });
    }

    /**
     * Raises the oppose count by one and sets the opposed flag locally, then redraws the reply
     * item.
     */
    private void opposeReply() {
        this.presenter.oppose(this.buildApproveParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                this.onLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                this.onOpposed((BaseEntity) data);
            }

            public void onOpposed(BaseEntity baseEntity) {
                replyDetail.setOpposeCount(replyDetail.getOpposeCount() + 1);
                replyDetail.setHasOpposed(true);
                commentAdapter.notifyItemChanged(contentEndIndex + commentAdapter.getHeaderLayoutCount());
            }

            public void onLoadFailed(Error error) {
            }
        });
    }

    /**
     * Keeps the entity flag and the bottom collect button's selected state in sync so
     * doCollectOrNot toggles correctly.
     */
    private void collectReply() {
        this.presenter.collect(this.buildCollectParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                this.onLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                this.onCollected((BaseEntity) data);
            }

            public void onCollected(BaseEntity baseEntity) {
                replyDetail.setHasCollected(true);
                mCollectBtn.setSelected(true);
                ToastUtils.show(ReplyDetailFragment.this.getString(com.selsavex.zixun.R.string.collect_success), CommonUtils.tintDrawableByColor(ResourceUtils.getDrawable(ReplyDetailFragment.this.getContext(), com.selsavex.zixun.R.drawable.ic_collect), ResourceUtils.getColor(ReplyDetailFragment.this.getContext(), com.selsavex.zixun.R.color.color_white)));
            }

            public void onLoadFailed(Error error) {
            }
        });
    }

    private void cancelCollectReply() {
        this.presenter.cancelCollect(this.buildCollectParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                this.onLoadFailed((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                this.onUncollected((BaseEntity) data);
            }

            public void onUncollected(BaseEntity baseEntity) {
                replyDetail.setHasCollected(false);
                mCollectBtn.setSelected(false);
                ToastUtils.show(ReplyDetailFragment.this.getString(com.selsavex.zixun.R.string.uncollect_success), CommonUtils.tintDrawableByColor(ResourceUtils.getDrawable(ReplyDetailFragment.this.getContext(), com.selsavex.zixun.R.drawable.ic_uncollect), ResourceUtils.getColor(ReplyDetailFragment.this.getContext(), com.selsavex.zixun.R.color.color_white)));
            }

            public void onLoadFailed(Error error) {
            }
        });
    }

    /**
     * Follow type 0 with the replier's user id as the target; follow and unfollow share these
     * params.
     */
    private HashMap buildFollowParams() {
        HashMap<String, Object> params = new HashMap();
        params.put("attention_id", this.replyDetail.getReplier().getUserId());
        params.put("type", 0);
        return params;
    }

    private HashMap buildApproveParams() {
        HashMap<String, Object> params = new HashMap();
        params.put("entity_type", "11");
        params.put("entity_id", this.replyDetail.getId());
        return params;
    }

    private HashMap buildCollectParams() {
        HashMap<String, Object> params = new HashMap();
        params.put("entity_type", "11");
        params.put("entity_id", this.replyDetail.getId());
        return params;
    }

    /**
     * Requests pages of 5 comments for the current pageIndex of this reply.
     */
    private HashMap buildCommentParams() {
        HashMap<String, Object> params = new HashMap();
        params.put("page_size", 5);
        params.put("page_index", this.pageIndex);
        params.put("entity_type", "11");
        params.put("entity_id", this.replyDetail.getId());
        return params;
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the adapter when the footer becomes visible; it reuses loadComments, which
        // reads the current pageIndex.
        this.loadComments();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reply_detail;
    }

    /**
     * Completes a scroll started by scrollToCommentPosition. On the first onScrolled after the
     * flag is set it clears the flag and, if the target row is now a visible child, scrolls by
     * that child's top so the row sits at the top of the list.
     */
    public class ScrollRestoreListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (ReplyDetailFragment.this.scrollPending) {
                ReplyDetailFragment.this.scrollPending = false;
                int firstVisiblePosition = ReplyDetailFragment.this.layoutManager.findFirstVisibleItemPosition();
                int dist = ReplyDetailFragment.this.scrollTarget - firstVisiblePosition;
                if (dist >= 0 && dist < recyclerView.getChildCount()) {
                    recyclerView.scrollBy(0, recyclerView.getChildAt(dist).getTop());
                }
            }

        }
    }

    /**
     * Actions that can be deferred until after login; each constant carries a label, and only the
     * constant is used for replay.
     */
    enum Event {
        Follow("关注"),
        UnFollow("取消关注"),
        Collect("收藏"),
        UnCollect("取消收藏"),
        Approve("赞同"),
        Oppose("反对"),
        Like("点赞"),
        DeleteComment("删除评论");

        String name;

        private Event(String name) {
            this.name = name;
        }
    }

    /**
     * Must be implemented by the object that getContext() returns, as onAttach enforces; it
     * handles navigation between answers.
     */
    public interface OnReplyCallBack {
        void showNextAnswer();

        void showNoNextAnswer();
    }
}
