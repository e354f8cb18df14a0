/*
 * Lists forum comment records in a RecyclerView, fetched page by page through ForumPresenter with
 * ten records per request and load-more paging. initView builds the adapter that renders each
 * comment row and routes taps on the row's children, and initData creates the presenter and then
 * either starts the first fetch or, in blank mode, shows an empty page. pageIndex is shared by the
 * request builder and the load callback: it names the page to request and advances only after a
 * page with records arrives. The isBlank flag suppresses loading and makes late results be
 * ignored. Deleting a comment goes through a dialog and a presenter action, and the row is removed
 * when the action succeeds.
 */
package com.selsavex.zixun.ui.post;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.CommentEditDialog;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.ForumContract;
import com.selsavex.zixun.ForumPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.TextViewEllipsizer;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.forum.InfoForumCommentEntity;
import com.selsavex.zixun.model.forum.InfoForumCommentResponseEntity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MyForumTab3Fragment extends BaseContainerFragment<ForumPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, ForumContract.ForumView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private BaseQuickAdapter<InfoForumCommentEntity, BaseViewHolder> commentAdapter;
    /**
     * Zero-based page to request next. While it is 0 no page with records has been shown yet,
     * which is how the callbacks tell a first load from a load-more.
     */
    private int pageIndex;
    /**
     * When true the list stays empty under the comment-empty layout and any fetched results are
     * dropped.
     */
    private boolean isBlank = false;

    /**
     * Created on the first load and reused for every page, so its methods read pageIndex and
     * isBlank as they stand when a response arrives.
     */
    private RemoteCallbacks.RemoteResultListener<InfoForumCommentResponseEntity, Error> loadCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments give the starting mode. Saved state is read second, so it overrides them and a
        // recreated fragment keeps a mode set later through setBlankMode.
        if(getArguments() != null) {
            isBlank = getArguments().getBoolean("IS_BLANK", false);
        }
        if(savedInstanceState != null) {
            isBlank = savedInstanceState.getBoolean("IS_BLANK", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onActivityCreated reads back.
        outState.putBoolean("IS_BLANK", isBlank);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(
                new MyForumActivity.MyForumDecoration(getResources(), com.selsavex.zixun.R.color.color_divider, com.selsavex.zixun.R.dimen.dp1, com.selsavex.zixun.R.dimen.dp12, 1));

        // Each row is bound from one comment entity: the title, a time line with an optional
        // clickable @name, a delete button, and a subtitle or cover image chosen by the comment's
        // status.
        commentAdapter = new BaseQuickAdapter<InfoForumCommentEntity, BaseViewHolder>(com.selsavex.zixun.R.layout.list_row_forum_comment_item_layout) {
            @Override
            public void convert(BaseViewHolder helper, InfoForumCommentEntity item) {
                bindCommentItem(helper, item);
            }

            protected void bindCommentItem(BaseViewHolder helper, final InfoForumCommentEntity mCommentItem) {
                // The container is registered on every bind. The title is registered only for rows
                // that have no text content, in the branch below.
                helper.addOnClickListener(com.selsavex.zixun.R.id.row_container);

                TextView rowTitle = helper.getView(com.selsavex.zixun.R.id.row_title);
                if (!TextUtils.isEmpty(mCommentItem.getContent())) {
                    rowTitle.setText(mCommentItem.getContent());
                    rowTitle.setTextColor(ResourceUtils.getColor(mContext, com.selsavex.zixun.R.color.color_333333));
                    // A recycled holder keeps the image row's title listener; the tap goes to the row.
                    rowTitle.setClickable(false);
                } else {
                    // A row without text makes its title tappable, so that the child-click
                    // listener can open the image viewer for it.
                    helper.addOnClickListener(com.selsavex.zixun.R.id.row_title);
                    if (mCommentItem.getImageList() != null && !mCommentItem.getImageList().isEmpty()) {
                        rowTitle.setTextColor(ResourceUtils.getColor(mContext, com.selsavex.zixun.R.color.color_006fea));
                        rowTitle.setText("图片评论");
                    }
                }
                // Applied after the text is set, so the two-line limit measures the final title.
                TextViewEllipsizer.ellipsizeLines(rowTitle, 2);

                // Built as "time  回复@name评论" when a replied-to user name exists, and as "time
                // 评论了帖子" otherwise.
                SpannableStringBuilder cusTime = new SpannableStringBuilder();
                cusTime.append(mCommentItem.getFormatTime() + "  ");
                if (!TextUtils.isEmpty(mCommentItem.getCommentUserName())) {
                    cusTime.append("回复");

                    // index marks where the @name starts, so the span covers only the name.
                    // Example: time "10:00" and name "abc" give "10:00  回复@abc评论"; the time part
                    // plus two spaces is 7 characters and 回复 adds 2, so index is 9 and the span
                    // runs from 9 to 13.
                    int index = cusTime.length();
                    cusTime.append("@"+ mCommentItem.getCommentUserName());

                    cusTime.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ResourceUtils.getColor(mContext, com.selsavex.zixun.R.color.color_006fea));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            // A tap on the name does nothing when the user id is empty.
                            if(!TextUtils.isEmpty(mCommentItem.getCommentUserId())) {
                                startActivity(InfoUserActivity.newIntent(mContext, mCommentItem.getCommentUserId()));
                            }
                        }
                    }, index, cusTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Appended after setSpan, so 评论 lies outside the span;
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended at
                    // its end.
                    cusTime.append("评论");
                } else {
                    cusTime.append("评论了帖子");
                }

                TextView rowTime = helper.getView(com.selsavex.zixun.R.id.row_time);
                rowTime.setText(cusTime);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                rowTime.setMovementMethod(LinkMovementMethod.getInstance());

                helper.addOnClickListener(com.selsavex.zixun.R.id.row_btn);
                JiaSimpleDraweeView dv_image = helper.getView(com.selsavex.zixun.R.id.row_image);

                // Status -1 hides the image and shows the deleted-post notice in place of any
                // content. The row-container tap checks the same value further down.
                if (mCommentItem.getCommentStatus() == -1) {
                    dv_image.setVisibility(View.GONE);
                    helper.setVisible(com.selsavex.zixun.R.id.row_subtitle, true);
                    helper.setText(com.selsavex.zixun.R.id.row_subtitle, "原贴已被删除！");
                } else {
                    if (!TextUtils.isEmpty(mCommentItem.getCommentContent())) {
                        dv_image.setVisibility(View.GONE);
                        helper.setVisible(com.selsavex.zixun.R.id.row_subtitle, true);
                        // Shows the replied-to comment as "name：content".
                        helper.setText(com.selsavex.zixun.R.id.row_subtitle, String.format("%1$s：%2$s", mCommentItem.getCommentUserName(), (!TextUtils.isEmpty(mCommentItem.getCommentContent()) ? mCommentItem.getCommentContent() : "")));
                    } else {
                        // With no quoted comment, the row falls back to the post's cover image,
                        // loaded at 40 by 40 dp, and to the post's text.
                        if (!TextUtils.isEmpty(mCommentItem.getEntityCoverUrl())) {
                            dv_image.setVisibility(View.VISIBLE);
                            dv_image.setImageUrl(mCommentItem.getEntityCoverUrl(), DensityUtils.dp2px(40.0F), DensityUtils.dp2px(40.0F));
                        } else {
                            dv_image.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(mCommentItem.getEntityContent())) {
                            helper.setVisible(com.selsavex.zixun.R.id.row_subtitle, true);
                            helper.setText(com.selsavex.zixun.R.id.row_subtitle, mCommentItem.getEntityContent());
                        } else {
                            // A false flag here hides the subtitle when the post has no text.
                            helper.setGone(com.selsavex.zixun.R.id.row_subtitle, false);
                        }
                    }
                }
            }
        };

        // Routes child taps by view id: the button opens the delete dialog, the title opens the
        // image viewer, and the container opens the post detail.
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps whose position has no item are ignored.
                if(commentAdapter.getItem(position) != null) {
                    InfoForumCommentEntity entity = commentAdapter.getItem(position);
                    int id = view.getId();
                    if (id == com.selsavex.zixun.R.id.row_btn) {
                        showDeleteDialog(position);
                    } else if (id == com.selsavex.zixun.R.id.row_title) {
                        // Reached only for rows without text, because only those rows register
                        // row_title.
                        startActivity(ShowLargeImageActivity.createIntent(getContext2(), (ArrayList) entity.getImageList()));
                    } else if (id == com.selsavex.zixun.R.id.row_container) {
                        if (entity.getCommentStatus() != -1) {
                            // A row with a comment user id opens the post detail together with its
                            // comment id; any other row opens the post alone.
                            if (!TextUtils.isEmpty(entity.getCommentUserId())) {
                                startActivity(PostDetailActivity.createIntentWithComment(getContext2(), entity.getEntityId(), entity.getCommentId()));
                            } else {
                                startActivity(PostDetailActivity.createIntent(getContext2(), entity.getEntityId()));
                            }
                        } else {
                            ToastUtils.showToast("原贴已被删除！");
                        }
                    }
                }
            }
        });
        // Load-more stays off until onCommentsLoaded receives a first page with records, so an
        // empty or pending list does not trigger it.
        commentAdapter.setEnableLoadMore(false);
        commentAdapter.setLoadMoreView(new CommonLoadMorView());
        commentAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(commentAdapter);
        // The loading view serves as the empty view until the first response or the blank mode
        // replaces it.
        commentAdapter.setEmptyView(new JiaLoadingView(getContext2()));
    }

    /**
     * position is captured when the dialog opens and handed to deleteComment. Of the two
     * callbacks, only onDelete acts.
     */
    private void showDeleteDialog(final int position) {
        CommentEditDialog dialog = CommentEditDialog.newInstance(new CommentEditDialog.CommentEditCallback() {
            @Override
            public void onDelete() {
                deleteComment(position);
            }

            @Override
            public void onEdit() {

            }
        }, true);
        dialog.show(getChildFragmentManager(), "comment_edit");
    }

    @Override
    public void initData() {
        // The presenter must exist before loadComments, which calls it.
        presenter = new ForumPresenter(this);
        if (!isBlank) {
            loadComments();
        } else {
            // Blank mode skips the fetch entirely and swaps the loading view for the comment-empty
            // layout.
            commentAdapter.setEmptyView(com.selsavex.zixun.R.layout.layout_comment_empty_page);
        }
    }

    /**
     * Each call requests the page that pageIndex names at that moment.
     */
    private void loadComments() {
        if (loadCallback == null) {
            loadCallback = new RemoteCallbacks.RemoteResultListener<InfoForumCommentResponseEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(InfoForumCommentResponseEntity data) {
                    onCommentsLoaded(data);
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    onCommentsLoadFailed(error);
                }

                public void onCommentsLoaded(InfoForumCommentResponseEntity mData) {
                    // Results that arrive after blank mode was switched on are dropped, so they
                    // cannot refill the cleared list.
                    if (isBlank) {
                        return;
                    }
                    if (mData.getRecords() != null && !mData.getRecords().isEmpty()) {
                        // On the first page the loading view and any old rows are replaced, and
                        // load-more is switched on before the rows are added.
                        if (pageIndex == 0) {
                            commentAdapter.setEnableLoadMore(true);
                            commentAdapter.setEmptyView(com.selsavex.zixun.R.layout.layout_common_empty_page);
                            commentAdapter.getData().clear();
                        }
                        commentAdapter.loadMoreComplete();
                        commentAdapter.addData(mData.getRecords());
                        // The page advances only after records arrive. Example: pages 0 and 1 each
                        // return records, pageIndex becomes 2, and the next load-more asks for
                        // page 2.
                        pageIndex++;
                    } else {
                        // An empty first page shows the common empty layout. On any page,
                        // loadMoreEnd stops further load-more requests.
                        if (pageIndex == 0) {
                            commentAdapter.getData().clear();
                            commentAdapter.setEmptyView(com.selsavex.zixun.R.layout.layout_common_empty_page);
                        }
                        commentAdapter.loadMoreEnd();
                    }
                }

                public void onCommentsLoadFailed(Error error) {
                    if (isBlank) {
                        return;
                    }
                    if (commentAdapter != null) {
                        commentAdapter.loadMoreComplete();
                        // A failed first page swaps the loading view for the empty layout.
                        // pageIndex is not advanced, so the next load-more asks for the same page
                        // again.
                        if (pageIndex == 0) {
                            commentAdapter.setEmptyView(com.selsavex.zixun.R.layout.layout_common_empty_page);
                        }
                    }
                }
            };
        }
        presenter.fetchComments(buildRequestParams(), loadCallback);
    }

    /**
     * Builds a new map on each call, holding the current page and a fixed page size of 10.
     */
    private HashMap buildRequestParams() {
        final HashMap requestParams = new HashMap();
        requestParams.put("page_index", pageIndex);
        requestParams.put("page_size", 10);
        return requestParams;
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the adapter when the list scrolls near its end, once load-more has been
        // enabled.
        loadComments();
    }

    private void deleteComment(final int position) {
        showProgress();
        InfoForumCommentEntity item = commentAdapter.getItem(position);
        HashMap requestParams = new HashMap();
        // A fixed entity type value plus the post id and comment id of the row identify the
        // comment to delete.
        requestParams.put("entity_type", 13);
        requestParams.put("entity_id", item.getEntityId());
        requestParams.put("comment_id", item.getId());
        presenter.postAction(requestParams, new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity data) {
                onDeleteSuccess(data);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                onDeleteFailed(error);
            }

            public void onDeleteSuccess(BaseEntity baseEntity) {
                ToastUtils.showToast(getString(com.selsavex.zixun.R.string.delete_success), ResourceUtils.getDrawable(getContext2(), com.selsavex.zixun.R.drawable.ic_send_sucess));
                // Removes the row at the position captured when the dialog was opened.
                commentAdapter.remove(position);
            }

            public void onDeleteFailed(Error error) {
                ToastUtils.showToast(com.selsavex.zixun.R.string.delete_fail);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.selsavex.zixun.R.layout.fragment_my_forum_tab1;
    }

    /**
     * Does nothing when the mode is unchanged. Turning blank mode on clears the rows and shows the
     * comment-empty layout; turning it off only restores the loading view, and no request is made
     * here.
     */
    public void setBlankMode(boolean blankMode) {
        if (isBlank != blankMode) {
            isBlank = blankMode;
            if (blankMode) {
                commentAdapter.setEmptyView(com.selsavex.zixun.R.layout.layout_comment_empty_page);
                commentAdapter.replaceData(Collections.<InfoForumCommentEntity>emptyList());
            } else {
                commentAdapter.setEmptyView(new JiaLoadingView(getContext2()));
            }
        }
    }
}
