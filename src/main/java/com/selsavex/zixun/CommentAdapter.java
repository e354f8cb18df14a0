/*
 * Base for the comment list adapters. It supplies a view holder that binds one CommentItemEntity
 * into the comment row layout, and a click listener that sends taps to the hosting activity. Each
 * holder owns one CommentClickListener, attached to the row and to several child views. bindItem
 * updates that listener's entity and position, so a tap acts on the item most recently bound to
 * that holder. The listener chooses its action by view id and by the type of the view's context,
 * so the same row behaves differently inside ArticleCommentActivity and CommentDetailActivity.
 * Subclasses override the bind hooks to change headers, time text, content and self actions.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.ui.article.ArticleCommentActivity;
import com.selsavex.zixun.ui.article.BaseCommentAcitivity;
import com.selsavex.zixun.ui.article.CommentDetailActivity;

public abstract class CommentAdapter extends LoadMoreAdapter<CommentItemEntity> {


    public CommentAdapter(Context mContext, LoadMoreListener mListener) {
        super(mContext, mListener);
    }


    public static class CommentViewHolder extends BaseCommentViewHolder {
        protected TextView contentText;
        protected TextView timeText;
        protected TextView sectionTitle;
        protected TextView  userNameText;
        protected JiaSimpleDraweeView avatar;
        protected TextView  selfActionText;
        protected TextView  supportText;
        protected TextView  attentionText;
        protected TextView  expandText;
        protected View      container;
        protected CommentClickListener clickListener;

        /**
         * Places section headers by row index. With hotItemsLength 3, row 0 shows "hot comments",
         * row 3 shows "all comments" and other rows show none. With 0, row 0 shows "all comments",
         * because the first branch wins.
         */
        protected void bindHeader(CommentViewHolder holder, int positionY, int hotItemsLength) {
            if (positionY == 0) {
                holder.sectionTitle.setText(itemView.getContext().getString(hotItemsLength > 0 ? R.string.hot_comments : R.string.all_comments));
                holder.sectionTitle.setVisibility(View.VISIBLE);
            } else if (positionY == hotItemsLength) {
                holder.sectionTitle.setText(itemView.getContext().getString(R.string.all_comments));
                holder.sectionTitle.setVisibility(View.VISIBLE);
            } else {
                holder.sectionTitle.setVisibility(View.GONE);
            }

        }

        /**
         * The time line joins the formatted time with either the reply count, e.g. 5 gives "5条回复
         * >", or the plain reply label when there are no replies.
         */
        protected void bindTime(CommentViewHolder holder1, CommentItemEntity mItem, int positionX) {
            timeText.setText(itemView.getContext().getString(R.string.format_middle_point,
                    mItem.getFormatTime(), mItem.getReplyCount() > 0 ? mItem.getReplyCount()
                            + "条回复 >" : itemView.getContext().getString(R.string.reply)));
        }

        protected void bindContent(final CommentItemEntity mItem) {
            contentText.setText(mItem.getContent());

            // The line count is only known after layout, so the check is posted; the expand label
            // appears when the text runs past 3 lines.
            contentText.post(new Runnable() {
                @Override
                public void run() {
                    if (contentText.getLineCount() > 3) {
                        expandText.setVisibility(View.VISIBLE);
                    } else {
                        expandText.setVisibility(View.GONE);
                    }
                }
            });
        }

        protected void bindSelfAction(CommentItemEntity mItem) {
            selfActionText.setVisibility(mItem.isSelf() ? View.VISIBLE : View.GONE);
        }

        /**
         * Binds every part of the row through the overridable hooks. The listener's entity and
         * position are set last, so later taps refer to this item.
         */
        void bindItem(CommentViewHolder holder1, int position, CommentItemEntity mItem, int hotItemsLength) {
            bindContent(mItem);
            userNameText.setText(mItem.getUserName());

            if(TextUtils.isEmpty(mItem.getUserPhoto())){
                // Without a user photo the avatar falls back to a fixed local resource URI;
                // otherwise the photo is requested at 100 by 100.
                avatar.setImageURI("res:///2131231211");
            }else{
                avatar.setImageUrl(mItem.getUserPhoto(), 100, 100);
            }

            bindHeader(holder1, position, hotItemsLength);
            bindSelfAction(mItem);
            supportText.setSelected(mItem.isHasSupported());
            // A zero support count shows blank text instead of "0".
            supportText.setText(mItem.getSupportCount() > 0 ? String.valueOf(mItem.getSupportCount()) : "");
            attentionText.setSelected(mItem.isHasAttention());
            bindTime(holder1, mItem, position);
            clickListener.setEntity(mItem);
            clickListener.setPosition(position);
        }

        public CommentViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.text_view6);
            timeText = (TextView) view.findViewById(R.id.text_view8);
            sectionTitle = (TextView) view.findViewById(R.id.text_view10);
            userNameText = (TextView) view.findViewById(R.id.text_view3);
            avatar = (JiaSimpleDraweeView) view.findViewById(R.id.image_view1);
            selfActionText = (TextView) view.findViewById(R.id.text_view9);
            container = view.findViewById(R.id.relative_layout);
            supportText = (TextView) view.findViewById(R.id.text_view4);
            supportText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(view.getContext(), R.drawable.drawable_like), null, null, null);
            attentionText = (TextView) view.findViewById(R.id.text_view12);
            expandText = (TextView) view.findViewById(R.id.text_view7);

            // One listener instance serves the row and all the child views below, and is stored in
            // the field in the same expression.
            view.setOnClickListener(clickListener = new CommentClickListener());
            selfActionText.setOnClickListener(clickListener);
            supportText.setOnClickListener(clickListener);
            attentionText.setOnClickListener(clickListener);
            userNameText.setOnClickListener(clickListener);
            avatar.setOnClickListener(clickListener);
        }
    }

    public static class CommentClickListener implements View.OnClickListener {

        private CommentItemEntity entity;
        private int position;

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, CommentAdapter.class);
            // The view id picks the action: attention, user link, support, or delete. Any other
            // view, including the row itself, goes to the default branch.
            switch (v.getId()) {
                case R.id.text_view12:
                    // The attention toggle only acts inside CommentDetailActivity.
                    if (v.getContext() instanceof CommentDetailActivity) {
                        ((CommentDetailActivity) v.getContext()).toggleAttention(entity, position);
                    }
                    break;
                // Avatar and user name both open the commenter's link.
                case R.id.image_view1:
                case R.id.text_view3:
                    if(v.getContext() instanceof BaseCommentAcitivity){
                        ((BaseCommentAcitivity)v.getContext()).openLink(v.getContext(),entity.getCommentUserId(),entity.getUserLink());
                    }
                    break;
                case R.id.text_view4:
                    if (v.getContext() != null && v.getContext() instanceof BaseCommentAcitivity) {
                        ((BaseCommentAcitivity) v.getContext()).supportComment(entity, position);
                    }
                    break;
                case R.id.text_view9:
                    if (v.getContext() != null && v.getContext() instanceof BaseCommentAcitivity) {
                        ((BaseCommentAcitivity) v.getContext()).confirmDeleteComment(entity);
                    }
                    break;
                // A tap on the row opens the comment detail in ArticleCommentActivity. In
                // CommentDetailActivity, rows other than position 0 ask to delete the user's own
                // comment or start a reply to someone else's.
                default:
                    if (v.getContext() != null && v.getContext() instanceof ArticleCommentActivity) {
                        ((ArticleCommentActivity) v.getContext()).openCommentDetail(entity, position);

                    } else if (v.getContext() != null && v.getContext() instanceof CommentDetailActivity && position != 0) {
                        if (entity.isSelf()) {
                            ((CommentDetailActivity) v.getContext()).confirmDeleteComment(entity);
                        } else {
                            ((CommentDetailActivity) v.getContext()).submitComment(null, entity);
                        }
                    }
                    break;
            }
            MethodInfo.onClickEventEnd();
        }

        public void setEntity(CommentItemEntity entity) {
            this.entity = entity;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


    /**
     * Shared base type so the adapters can return both comment rows and the empty row from one
     * creation method.
     */
    public static abstract class BaseCommentViewHolder extends RecyclerView.ViewHolder {

        public BaseCommentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
