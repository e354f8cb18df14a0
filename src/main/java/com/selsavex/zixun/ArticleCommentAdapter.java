/*
 * Shows an article's comment list and can add one empty-state row when there are no comments and
 * showEmpty is set; tapping that row asks ArticleCommentActivity to submit a comment. Comment rows
 * are bound by CommentViewHolder.bindItem, with the stored viewType passed as the hot-items count
 * that places the section headers.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.ui.article.ArticleCommentActivity;

public class ArticleCommentAdapter extends CommentAdapter {


    /**
     * Defaults to false, so an empty list shows no rows until setShowEmpty(true) is called.
     */
    private boolean showEmpty = false;
    /**
     * Passed to bindItem as hotItemsLength, so it sets which row shows the "all comments" header.
     */
    private int viewType;

    public ArticleCommentAdapter(Context context, LoadMoreListener mListener) {
        super(context, mListener);
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Type 3 is the empty-state row; every other type gets a comment row.
        switch (viewType) {
            case 3:
                return new ArticleCommentEmptyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_empty_view, parent, false));
        }
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.adapter_comment_item, parent, false));
    }

    @Override
    public int getItemType(int position) {
        // The empty row can only be position 0. For example, with 0 comments and showEmpty true
        // the count is 1 and position 0 is type 3.
        if (position == 0 && isEmptyShown())
            return 3;

        return 2;
    }

    boolean isEmptyShown() {
        // Reads the base adapter's count, not the overridden one, so the extra empty row is not
        // counted when deciding whether to show it.
        return super.getItemCount() == 0 && showEmpty;
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CommentViewHolder){
            CommentViewHolder commentHolder = (CommentViewHolder)holder;
            // position indexes mList directly; only comment holders reach this, so the empty row
            // never reads mList.
            commentHolder.bindItem(commentHolder,position,mList.get(position),getViewType());
        }
    }

    @Override
    public int getItemCount() {
        return isEmptyShown() ? super.getItemCount() + 1 : super.getItemCount();
    }

    static class ArticleCommentEmptyHolder extends BaseCommentViewHolder {

        public ArticleCommentEmptyHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, ArticleCommentAdapter.class);
                    if (v.getContext() instanceof ArticleCommentActivity) {
                        ((ArticleCommentActivity) v.getContext()).submitComment(null, null);
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }
}
