/*
 * Shows a post's comment list in a RecyclerView hosted in a vertical pager, with loading, end and
 * empty footers, comment delete and like, reordering and scrolling. onAttach reads page arguments
 * and requires the host to implement PostOptCallback and OrderTypeSelectListener. onCreateView
 * restores saved state, initView builds the adapter from createAdapter, and initData creates the
 * presenter and either requests comments or shows the empty footer. Loaded results go to the
 * subclass's onCommentsLoaded. pageIndex and pageSize decide which footer appears.
 * selectedPosition tells delete and like which adapter item they act on, and pendingAction replays
 * a deferred action once a login event arrives.
 */
package com.selsavex.zixun.ui.post.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.LoginStateEvent;
import com.selsavex.zixun.ManageListener;
import com.selsavex.zixun.OrderTypeEvent;
import com.selsavex.zixun.PostCommentPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.ui.base.adapter.BaseCommentListAdapter;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.viewpager.JiaVTPager;
import com.selsavex.zixun.widget.viewpager.listener.VerticalVPOnTouchListener;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BasePostPageFragment extends BaseContainerFragment<PostCommentPresenter> implements ManageListener.ManageCallback {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    /**
     * Zero-based index of this page; page 0 gets the empty footer, and the value is sent as
     * page_index.
     */
    public int pageIndex;
    /**
     * Used as a page count: addEndFooter adds the end footer when pageIndex + 1 equals it.
     */
    public int pageSize;
    public LinearLayoutManager layoutManager;
    public List<CommentItemEntity> comments;
    public BaseQuickAdapter adapter;
    public PostOptCallback postOptCallback;
    /**
     * Adapter data index of the comment being acted on, or -1; deleteComment removes at this index
     * and toggleSupport refreshes it.
     */
    public int selectedPosition = -1;
    public OrderTypeSelectListener orderTypeListener;
    public PostItemBean postItem;
    /**
     * Sent as order_by; replaced when an OrderTypeEvent arrives.
     */
    protected String orderBy = "time_asc";
    /**
     * -1 means nothing pending; codes 7, 0 and 8–10 are replayed after login, then cleared.
     */
    public int pendingAction = -1;
    protected String sourceId;
    protected String entityId;
    protected boolean orderChanged;
    protected boolean hasScrolled;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPostItem(PostItemBean postItem) {
        this.postItem = postItem;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public HashMap getEventParams() {
        return null;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // entityId is read from postItem here, and again when onCreateView restores postItem.
        if (postItem != null) {
            this.entityId = postItem.getId();
        }
        // getArguments() must be non-null here; missing keys default to 0.
        pageSize = getArguments().getInt("extra_page_size", 0);
        pageIndex = getArguments().getInt("extra_page_index", 0);
        // Both host interfaces are mandatory; a host lacking either makes attach fail with
        // ClassCastException.
        try {
            this.postOptCallback = (PostOptCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getPackageName() + "must implement PostOptImpl");
        }
        try {
            this.orderTypeListener = (OrderTypeSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getPackageName() + "must implement onOrderTypeSelectListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_post_bean", postItem);
        outState.putInt("extra_page_size", pageSize);
        outState.putInt("extra_page_index", pageIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Values are overwritten only when present. A -1 default marks a missing int key, so a
            // saved 0 is still restored.
            if (savedInstanceState.getParcelable("extra_post_bean") != null) {
                postItem = savedInstanceState.getParcelable("extra_post_bean");
                // entityId is refreshed from the restored post, so later requests keep the correct
                // id after recreation.
                entityId = postItem.getId();

            }
            if (savedInstanceState.getInt("extra_page_size", -1) != -1) {
                pageSize = savedInstanceState.getInt("extra_page_size");
            }
            if (savedInstanceState.getInt("extra_page_index", -1) != -1) {
                pageIndex = savedInstanceState.getInt("extra_page_index");
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        comments = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        // No item animator, so notifyItemChanged after a like redraws the row without a change
        // animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setOnTouchListener(new VerticalVPOnTouchListener(postOptCallback.getViewPager()));
        // The layout must already supply a LinearLayoutManager; the scrolling methods depend on
        // this field.
        layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        adapter = createAdapter();
        JiaLoadingView emptyView = new JiaLoadingView(getContext());
        // The loading view shows while the list has no data. Headers stay visible alongside it,
        // and load-more stays off because each fragment holds one page.
        adapter.setEmptyView(emptyView);
        adapter.setEnableLoadMore(false);
        adapter.setHeaderAndEmpty(true);
        adapter.bindToRecyclerView(mRecyclerView);
        // After 1.5 s the list lets itself take focus before its children; the null check covers a
        // view destroyed before the callback runs.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerView != null) {
                    mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    mRecyclerView.removeCallbacks(this);
                }
            }
        }, 1500);
    }

    protected abstract BaseCommentListAdapter createAdapter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending scroll retry so it cannot run after destroy.
        if (scrollRunnable != null && mRecyclerView != null) {
            mRecyclerView.removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Deletes with entity_type 13 and the post id. On success it removes the item at
     * selectedPosition, not the comment's own index, so selectedPosition must point at this
     * comment. Failures are silent.
     */
    public void deleteComment(final CommentItemEntity comment) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_type", 13);
        params.put("entity_id", entityId);
        params.put("comment_id", comment.getId());
        RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener = new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity response) {
                ToastUtils.showWithIcon(getString(com.selsavex.zixun.R.string.delete_success), ResourceUtils.getDrawable(getContext(), com.selsavex.zixun.R.drawable.ic_send_sucess));
                adapter.remove(selectedPosition);
                onCommentDeleted(comment);
            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        };
        presenter.deleteComment(params, listener);
    }

    /**
     * Likes or unlikes a comment by its current flag, using entity_type 6 with the post id as
     * related_id. On success the count changes by one locally, with no reload.
     */
    public void toggleSupport(final CommentItemEntity comment) {
        HashMap params = new HashMap();
        params.put("entity_type", 6);
        params.put("entity_id", comment.getId());
        params.put("related_id", entityId);
        if (comment.isHasSupported()) {
            presenter.cancelSupport(params, new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(BaseEntity response) {
                    comment.setSupportCount(comment.getSupportCount() - 1);
                    comment.setHasSupported(false);
                    // Adapter positions include headers: selectedPosition 2 with one header
                    // refreshes item 3.
                    adapter.notifyItemChanged(selectedPosition + adapter.getHeaderLayoutCount());
                }

                @Override
                public void onRemoteResultFail(Error error) {

                }
            });
        } else {
            presenter.addSupport(params, new RemoteCallbacks.RemoteResultListener<CoinEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(CoinEntity response) {
                    comment.setSupportCount(comment.getSupportCount() + 1);
                    comment.setHasSupported(true);
                    adapter.notifyItemChanged(selectedPosition + adapter.getHeaderLayoutCount());
                    // A toast appears only when coins were granted; the long is cast to int for
                    // display.
                    if (response.getCoin() > 0L) {
                        ToastUtils.showWithCoin("\u70b9\u8d5e\u6210\u529f", (int) response.getCoin());
                    }
                }

                @Override
                public void onRemoteResultFail(Error error) {
                }
            });
        }
    }

    @Override
    public void initData() {
        presenter = new PostCommentPresenter(this);
        // postItem must be set before initData. With zero comments no request is made, and
        // onCommentsLoaded receives null, so subclasses must handle a null entity.
        if (postItem.getCommentCount() > 0) {
            loadComments();
        } else {
            onCommentsLoaded((ArticleDetailEntity) null);
            addEmptyFooter();
        }
    }

    /**
     * On success each comment is stamped with the post author's id. The first page then adds the
     * empty footer when no records come back, and it sets pageSize to 1 when the total is 10 or
     * fewer. For example, a total of 7 on page 0 gives 1 == 0 + 1, so the end footer is added if
     * no footer exists yet. Failures are silent.
     */
    private void loadComments() {
        presenter.loadCommentList(new RemoteCallbacks.RemoteResultListener<ArticleDetailEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(ArticleDetailEntity entity) {
                if (entity.getRecords() != null && postItem != null) {
                    for (CommentItemEntity comment : entity.getRecords()) {
                        comment.setPosterId(postItem.getUserId());
                    }
                }
                if (pageIndex == 0) {
                    if (entity.getRecords() == null ||
                            entity.getRecords() != null && entity.getRecords().isEmpty()) {
                        addEmptyFooter();
                    }
                    if (entity.getTotalRecords() <= 10) {
                        pageSize = 1;
                    }
                }
                // Footers are settled before the subclass receives the data.
                addEndFooter();
                onCommentsLoaded(entity);
            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        });
    }

    /**
     * Only the first page shows the empty footer. Its height is the screen height minus 392 dp;
     * for example, 2000 px at density 3 gives 2000 − 1176 = 824 px. Tapping it opens the host's
     * comment writer.
     */
    protected void addEmptyFooter() {
        if (pageIndex == 0) {
            View emptyView = LayoutInflater.from(getContext()).inflate(com.selsavex.zixun.R.layout.layout_comment_empty, mRecyclerView, false);
            View contentView = emptyView.findViewById(com.selsavex.zixun.R.id.view);
            // The inner view's parent in layout_comment_empty must be a LinearLayout for this
            // cast.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.height = DensityUtils.getScreenHeight() - DensityUtils.dp2px(392.0F);
            contentView.setLayoutParams(layoutParams);
            emptyView.setOnClickListener(v -> onEmptyFooterClick(v));
            adapter.addFooterView(emptyView);
        }
    }

    private void onEmptyFooterClick(View v) {
        postOptCallback.onWriteComment();
    }

    @Override
    public HashMap getPageParams() {
        return null;
    }

    /**
     * Hook run on login before pendingAction is replayed; it does nothing by default.
     */
    public void handlePendingAction() {

    }

    protected abstract void onCommentsLoaded(ArticleDetailEntity entity);

    protected abstract void onCommentDeleted(CommentItemEntity comment);

    public abstract void onCommentAdded(CommentItemEntity comment);

    protected void addEndFooter() {
        // The end footer is added only on the last page and only when no footer exists, so it
        // never stacks on the empty footer.
        if (pageSize == pageIndex + 1) {
            if (adapter != null && adapter.getFooterLayoutCount() == 0) {
                if (adapter.getFooterLayoutCount() > 0) {
                    adapter.removeAllFooterView();
                }
                View endView = LayoutInflater.from(getContext()).inflate(com.selsavex.zixun.R.layout.layout_load_end, mRecyclerView, false);
                adapter.addFooterView(endView);
            }
        }
    }

    @Override
    public HashMap getExtraParams() {
        return null;
    }

    @Override
    public HashMap getHeaderParams() {
        return null;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public HashMap getListParams() {
        // Each request asks for 10 comments; postItem must be non-null here.
        HashMap params = new HashMap();
        params.put("page_size", 10);
        params.put("page_index", pageIndex);
        params.put("entity_type", 13);
        params.put("entity_id", getEntityId());
        params.put("entity_user_id", postItem.getUserId());
        params.put("order_by", orderBy);
        return params;
    }

    @Override
    public void onEventReceived(Object event) {
        // A login event replays the deferred action on the item at selectedPosition, then resets
        // pendingAction so it runs once. Codes 8–10 go to onCustomAction, and any other code is
        // just cleared.
        if (event instanceof LoginStateEvent && ((LoginStateEvent) event).isLoggedIn()) {
            handlePendingAction();
            if (pendingAction != -1) {
                switch (pendingAction) {
                    case 7: {
                        deleteComment((CommentItemEntity) adapter.getItem(selectedPosition));
                        break;
                    }

                    case 0: {
                        toggleSupport((CommentItemEntity) adapter.getItem(selectedPosition));
                        break;
                    }

                    case 8:
                    case 9:
                    case 10: {
                        onCustomAction(pendingAction);
                        break;
                    }
                }
                pendingAction = -1;
            }
        } else if (event instanceof OrderTypeEvent) {
            this.orderBy = ((OrderTypeEvent) event).getOrderType();
            this.orderChanged = true;
            // Old footers are removed so the reload can add fresh ones; pageIndex stays unchanged.
            if (adapter != null && adapter.getFooterLayoutCount() > 0) {
                adapter.removeAllFooterView();
            }
            loadComments();
        }
    }

    protected void onCustomAction(int pendingAction) {
    }

    /**
     * Uses three cases. A target at or before the first visible item is smooth-scrolled. A visible
     * target is found as child position − first; for example, first 3 and target 5 give child 2,
     * and scrolling by its top aligns it at the top. A target past the last visible item is
     * scrolled into view, then the method retries after 100 ms, replacing any earlier retry.
     */
    public void scrollToPosition(int position) {
        if (mRecyclerView != null) {
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            if (position <= firstItemPosition) {
                // 如果跳转位置firstItem之前(滑动后不可见位置)，使用smoothScrollToPosition
                mRecyclerView.smoothScrollToPosition(position);

            } else if (position <= lastItemPosition) {
                // 跳转位置在firstItem之后，lastItem之前 (已可见，需要计算移动距离)
                int top = mRecyclerView.getChildAt(position - firstItemPosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            } else {
                // 如果要跳转的位置在lastItem之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
                mRecyclerView.smoothScrollToPosition(position);

                if (scrollRunnable != null) {
                    mRecyclerView.removeCallbacks(scrollRunnable);
                }
                scrollRunnable = () ->
                        scrollToPositionDelayed(position);
                mRecyclerView.postDelayed(scrollRunnable, 100);
            }
        }
    }

    /**
     * Holds the single pending retry so it can be replaced or cancelled in onDestroy.
     */
    private Runnable scrollRunnable;

    private void scrollToPositionDelayed(int position) {
        scrollToPosition(position);
    }

    public void scrollToLastIfNeeded() {
        if (!hasScrolled) {
            hasScrolled = true;
        }
        // Nothing happens while comments is empty. On page 0 the target counts one extra row: with
        // 5 comments it scrolls to position 5 unless that position is already the last completely
        // visible one.
        if (layoutManager != null && !comments.isEmpty()) {
            int totalSize = pageIndex == 0 ? comments.size() + 1 : comments.size();
            int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            if (lastPosition != totalSize - 1) {
                scrollToPosition(totalSize - 1);
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Operations the host provides to this fragment, cast in onAttach.
     */
    public interface PostOptCallback {
        JiaVTPager getViewPager();

        void onWriteComment();

        void onCommentItemClick(CommentItemEntity comment);

        void onCommentCountChanged();

        void onSupportStateChanged();

        void onCollectStateChanged();

        void showStickyTab();

        void hideStickyTab();

        void showShareDialog();

        void onCommentPraise();

        void onWechat();

        void onWeibo();
    }

    public interface OrderTypeSelectListener {
        void onOrderTypeSelected(int orderType);
    }

}
