/*
 * Shows one page of a post's comments. newInstance stores the post, the id of a comment to locate
 * and the sort order, and puts the page index and size in the arguments. onCommentsLoaded replaces
 * the list and flags the last comment. It then either scrolls to the end or, on the page that
 * holds the located comment, scrolls to that comment once. The adapter sends delete and like taps
 * into the base class and row clicks to postOptCallback. Adding or deleting a comment updates both
 * the list and the post's comment count.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.text.TextUtils;

import com.selsavex.zixun.model.ArticleDetailEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.ui.base.adapter.BaseCommentListAdapter;
import com.selsavex.zixun.ui.post.fragment.base.BasePostPageFragment;
import com.selsavex.zixun.widget.JiaLoadingView;

public class PostCommentPageFragment extends BasePostPageFragment {

    public PostCommentPageFragment() {
    }

    public static PostCommentPageFragment newInstance(PostItemBean postItem, String commentId,
                                                      String order, int pageIndex, int pageSize) {
        PostCommentPageFragment fragment = new PostCommentPageFragment();
        fragment.setPostItem(postItem);
        fragment.setSourceId(commentId);
        fragment.setOrderBy(order);

        Bundle args = new Bundle();
        args.putInt("extra_page_index", pageIndex);
        args.putInt("extra_page_size", pageSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        super.initView();

        // A loading view serves as the empty view and stays visible until the first records
        // arrive.
        adapter.setEmptyView(new JiaLoadingView(getContext()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_comment_page;
    }

    @Override
    public void onCommentDeleted(CommentItemEntity comment) {
        // Each deletion lowers the shared post's count by one, and the callback lets the host
        // redraw that count.
        postItem.setCommentCount(postItem.getCommentCount() - 1);
        postOptCallback.onCommentCountChanged();
    }

    @Override
    public void onCommentsLoaded(ArticleDetailEntity data) {
        // A null or empty result leaves the current list untouched.
        if (data != null && data.getRecords() != null && !data.getRecords().isEmpty()) {
            comments.clear();
            comments.addAll(data.getRecords());
            adapter.notifyDataSetChanged();
            /*mark the last comment of this page.*/
            comments.get(comments.size() - 1).setIsLast(true);

            /**check if we need to scroll to last comment.**/
            if (hasScrolled) {
                scrollToLastIfNeeded();
            } else if (!TextUtils.isEmpty(sourceId)) {
                /*only locate the source comment when its floor lies on this page
                * (10 floors per page).*/
                int commentFloor = postItem.getLocatedFloor();
                // Rounds the floor up to a page number at 10 floors per page. Floor 25 gives 25/10
                // + 1 = 3 and floor 30 gives 3. Either one matches when the zero-based pageIndex
                // is 2. Floor 0 gives 0 and never matches.
                int startFloor = commentFloor % 10 == 0 ? commentFloor / 10 : commentFloor / 10 + 1;
                if (startFloor == pageIndex + 1) {
                    for (CommentItemEntity comment : comments) {
                        if (sourceId.equals(comment.getId())) {
                            // If no comment on this page has the source id, the loop ends without
                            // scrolling.
                            scrollToPosition(comments.indexOf(comment));
                            break;
                        }
                    }
                }
                // The id is cleared after the first load, even when the floor lies on another
                // page. Later reloads therefore do not jump again, and getLocatedCommentId returns
                // an empty string.
                sourceId = "";
            }
        }
    }

    @Override
    public void onCommentAdded(CommentItemEntity comment) {
        if (adapter != null) {
            addEndFooter();
            /*set the poster's user id on the new comment.*/
            if (postItem != null) {
                comment.setPosterId(postItem.getUserId());
            }
            // The new comment goes in at position 0, above the loaded page, so the newest comment
            // shows first.
            adapter.addData(0, comment);
            /*scroll to top.*/
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public BaseCommentListAdapter createAdapter() {
        return new BaseCommentListAdapter(comments) {
            @Override
            public void onCommentActionClick(CommentItemEntity item, int position) {
                // The row position is stored before the base-class action runs, so that action can
                // refer to the tapped row.
                selectedPosition = position;
                /*remember the pending action when not logged in.*/
                if (!AppPrefs.isLoggedIn()) {
                    pendingAction = 7;
                }
                // deleteComment runs whether or not the user is logged in; pendingAction only
                // records which action was asked for.
                deleteComment(item);
            }

            @Override
            public void onSupportClick(CommentItemEntity item, int position) {
                selectedPosition = position;
                /*remember the pending action when not logged in.*/
                if (!AppPrefs.isLoggedIn()) {
                    pendingAction = 0;
                }
                toggleSupport(item);
            }

            @Override
            public void onCommentClick(CommentItemEntity item) {
                // Row clicks go straight to the host and change no local state.
                postOptCallback.onCommentItemClick(item);
            }
        };
    }

    @Override
    public String getLocatedCommentId() {
        return sourceId;
    }
}
