/*
 * Lists the user's own forum posts with a tagged title, a stats line and an edit control. Tapping
 * a row opens PostDetailActivity for the post's id. Edit taps go through the base adapter's
 * child-click listener. The edit icon is created once and reused for every row.
 */
package com.selsavex.zixun.ui.post.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.ui.post.PostDetailActivity;
import com.selsavex.zixun.widget.textview.span.CenterImageSpan;

import java.util.List;

public class InfoFromPostAdapter extends BaseQuickAdapter<PostItemBean, BaseViewHolder> {

    Drawable placeholderDrawable = null;
    /**
     * Cached edit icon, created on first use by getEditIcon.
     */
    Drawable editIcon = null;

    public InfoFromPostAdapter(List<PostItemBean> list) {
        super(R.layout.item_info_forum_post, list);
    }

    @Override
    public void convert(BaseViewHolder helper, PostItemBean item) {
        bindPostItem(helper, item);
    }

    protected void bindPostItem(final BaseViewHolder helper, final PostItemBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        setTitleWithTags(item, tvTitle);
        TextView tvInfo = helper.getView(R.id.tv_info);
        String info = String.format("回帖 %d · 赞 %d · %s", item.getCommentCount(),
                item.getSupportCount(), item.getFormatTime());
        tvInfo.setText(info);


        TextView tvEdit = helper.getView(R.id.tv_edit);
        // Editable posts get the icon, the enabled state and the edit string. Other posts are
        // disabled and show fixed text with no drawable, which also clears an icon left behind on
        // a recycled row.
        if (item.isCanEdit()) {
            tvEdit.setCompoundDrawables(getEditIcon(), null, null, null);
            tvEdit.setEnabled(true);
            tvEdit.setText(R.string.edit);
        } else {
            tvEdit.setEnabled(false);
            tvEdit.setText("同步自PC网页端");
            tvEdit.setCompoundDrawables(null, null, null, null);
        }

        helper.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, InfoFromPostAdapter.class);
                mContext.startActivity(PostDetailActivity.createIntent(mContext,item.getId()));
                MethodInfo.onClickEventEnd();
            }
        });
        // A disabled tv_edit does not perform clicks, so this child click only fires for editable
        // posts.
        helper.addOnClickListener(R.id.tv_edit);
    }

    /**
     * Loads the icon once and sets its bounds to its minimum size; setCompoundDrawables uses the
     * drawable's existing bounds, so without this step the icon would not be sized.
     */
    private Drawable getEditIcon() {
        if (editIcon == null) {
            editIcon = mContext.getResources().getDrawable(R.drawable.icon_edit);
            editIcon.setBounds(0, 0, editIcon.getMinimumWidth(), editIcon.getMinimumHeight());
        }
        return editIcon;
    }

    /**
     * Uses the same front-insertion layering as the collect list, so the essence icon ends up
     * leftmost, then video, then vote, then the bold title. Here a post counts as video when
     * getVideo() is non-null.
     */
    private void setTitleWithTags(PostItemBean item, TextView tvTitle) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getTitle());
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (item.isHasVote()) {//投票标记
                builder.insert(0, "### ");
                builder.setSpan(new CenterImageSpan(mContext, R.mipmap.bg_vote), 0, 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (item.getVideo() != null) {
                builder.insert(0, "### ");
                builder.setSpan(new CenterImageSpan(mContext, R.mipmap.bg_video), 0, 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.isRecommend()) {//精华标记
                builder.insert(0, "### ");
                builder.setSpan(new CenterImageSpan(mContext, R.drawable.bg_essence), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvTitle.setText(builder);
        } else {
            // A null or empty title clears the view.
            tvTitle.setText(null);
        }
    }

}
