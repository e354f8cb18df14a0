/*
 * Adapter for a comment thread: position 0 holds the parent comment and later positions hold its
 * replies, all in the comment row layout. SubCommentViewHolder reuses CommentViewHolder.bindItem,
 * then changes the result. It shows no section headers and no self action, and the content is full
 * length. The attention label appears only on the parent row. A reply aimed at someone other than
 * the parent's author gets a "reply <name>:" prefix with a clickable name.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.ui.article.BaseCommentAcitivity;

public class SubCommentAdapter extends CommentAdapter {

    public SubCommentAdapter(final Context context, LoadMoreListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                return new SubCommentViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.adapter_comment_item, parent, false));
        }
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SubCommentViewHolder){
            SubCommentViewHolder subCommentViewHolder = (SubCommentViewHolder)holder;
            // The first list item is passed as the parent comment, and hotItemsLength is 0 because
            // this thread has no hot section.
            subCommentViewHolder.bindSubItem(subCommentViewHolder,position,mList.get(position),0,mList.get(0));
        }
    }

    @Override
    public int getItemType(int position) {
        // Every row has the same type, so the switch above always takes its default.
        return 0;
    }


    public static class SubCommentViewHolder extends CommentViewHolder {

        public SubCommentViewHolder(View view) {
            super(view);
            // Lifting the line limit shows every reply in full, which is why the expand label is
            // always hidden.
            contentText.setMaxLines(Integer.MAX_VALUE);
        }

        @Override
        protected void bindHeader(CommentViewHolder holder, int positionY, int hotItemsLength) {
            holder.sectionTitle.setVisibility(View.GONE);
        }

        @Override
        protected void bindTime(CommentViewHolder holder1, CommentItemEntity mItem, int positionX) {
            // Row 0 shows only the time. Other rows add "delete" for the user's own reply or
            // "reply" for others, joined by the middle-point format.
            if (mItem.isSelf()) {
                timeText.setText(positionX == 0 ? mItem.getFormatTime() : itemView.getContext().getString(R.string.format_middle_point,
                        mItem.getFormatTime(), itemView.getContext().getString(R.string.delete)));
            } else {
                timeText.setText(positionX == 0 ? mItem.getFormatTime() : itemView.getContext().getString(R.string.format_middle_point,
                        mItem.getFormatTime(), itemView.getContext().getString(R.string.reply)));
            }
        }



        @Override
        protected void bindSelfAction(CommentItemEntity mItem) {
            selfActionText.setVisibility(View.GONE);
        }

        /**
         * Plain content is shown when the reply target's name or id is empty, or the target is the
         * parent's author; otherwise the reply prefix is built.
         */
        private void bindReplyContent(CommentItemEntity mItem, Context context,CommentItemEntity fatherComment) {
            if (TextUtils.isEmpty(mItem.getCommentUserName())||TextUtils.isEmpty(mItem.getCommentUserId())||mItem.getCommentUserId().equals(fatherComment.getUserId())) {
                contentText.setText(mItem.getContent());
            } else {
                contentText.setText(buildReplyText(mItem, context));
            }

            expandText.setVisibility(View.GONE);
        }

        private void openLink(Context context,String userId,String userLink){
            if (context instanceof BaseCommentAcitivity){
                ((BaseCommentAcitivity)context).openLink(context,userId,userLink);
            }
        }

        /**
         * Joins three styled parts: the reply label, the clickable " <name>: " with no underline,
         * then the content. The span covers the whole name part, spaces and colon included.
         */
        private SpannableStringBuilder buildReplyText(final CommentItemEntity mItem, final Context context) {
            SpannableStringBuilder replyText = CommonUtils.applyTextAppearance(context, context.getString(R.string.reply), R.style.s14_c333);
            String name = String.format(" %s: ", mItem.getCommentUserName());
            SpannableStringBuilder commentUser = CommonUtils.applyTextAppearance(context, name, R.style.s14_4065);
            commentUser.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openLink(context,mItem.getCommentUserId(),mItem.getCommentUserLink());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder commentContent = CommonUtils.applyTextAppearance(context, mItem.getContent(), R.style.s14_c333);
            replyText.append(commentUser).append(commentContent);

            return replyText;
        }

        /**
         * Runs the base binding first; the overridden bindContent does nothing there, so the text
         * is set only by bindReplyContent at the end. Row 0 gets a white background, a selected
         * state and label from the attention flag; other rows get a bordered background and no
         * attention label. Support is hidden on every row.
         */
        void bindSubItem(CommentViewHolder holder1, int position, CommentItemEntity mItem, int hotItemsLength,CommentItemEntity fatherComment) {
            super.bindItem(holder1, position, mItem, hotItemsLength);

            if (position == 0) {
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_white));
                holder1.container.setSelected(mItem.isHasAttention());
                holder1.attentionText.setVisibility(View.VISIBLE);
                holder1.attentionText.setText(itemView.getContext().getString(mItem.isHasAttention() ? R.string.has_attention : R.string.to_attention));
                holder1.supportText.setVisibility(View.GONE);
            } else {
                itemView.setBackgroundDrawable(ResourceUtils.getDrawable(itemView.getContext(), R.drawable.gray_bottom_gray_border));
                holder1.attentionText.setVisibility(View.GONE);
                holder1.supportText.setVisibility(View.GONE);
            }

            bindReplyContent(mItem, itemView.getContext(),fatherComment);
        }

        @Override
        protected void bindContent(CommentItemEntity mItem) {
        }
    }
}
