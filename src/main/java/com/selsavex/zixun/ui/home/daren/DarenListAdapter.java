/*
 * Binds each row of a recommended-user list: avatar, account name, counts of followers, articles,
 * videos and notes, a badge or description chosen by user type, a follow button, and a tap that
 * opens the user's page. When a keyword has been set, its first occurrence in the name and in the
 * description is colored. The follow callback writes the new follower count and follow state back
 * into the bound RecmdUserBean, so later rebinds of the same row show the updated values.
 */
package com.selsavex.zixun.ui.home.daren;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;

import java.util.List;

/**
 * 达人搜索结果Adapter
 */

public class DarenListAdapter extends BaseQuickAdapter<RecmdUserBean, BaseViewHolder> {

    /**
     * Search text to highlight; null or empty turns highlighting off. It is read at bind time, so
     * it only affects rows bound after setKeyword.
     */
    private String keyword;

    public DarenListAdapter(int id, List<RecmdUserBean> datas) {
        super(id, datas);
    }

    /**
     * All binding goes through bindUser, which a subclass can override.
     */
    protected void convert(BaseViewHolder holder, RecmdUserBean entity) {
        bindUser(holder, entity);
    }

    protected void bindUser(final BaseViewHolder holder, final RecmdUserBean entity) {
        JiaSimpleDraweeView avatar = holder.getView(R.id.avatar);
        avatar.setImageUrl(entity.getPhotoUrl(), 300, 300);

        if(!TextUtils.isEmpty(keyword)) {
            TextView nameTextView = holder.getView(R.id.user_name);
            String name = entity.getAccountName();
            SpannableString ss = new SpannableString(name);
            int color = Color.parseColor("#ee2d1b");
            ForegroundColorSpan platformSpan = new ForegroundColorSpan(color);
            // indexOf is case-sensitive and finds only the first match: for the name "abcABCabc"
            // and the keyword "abc", only characters 0 to 3 are colored. With no match, the name
            // is still set, uncolored.
            int start = name.indexOf(keyword);
            if (start >= 0) {
                ss.setSpan(platformSpan, start, start + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            nameTextView.setText(ss);
        }else{
            holder.setText(R.id.user_name, entity.getAccountName());
        }



        // Each count block's visibility follows whether its count is above zero, and the shown
        // number is formatted by TimeUtils.formatCount.
        int fansCount = entity.getFansCount();
        holder.setText(R.id.fan_count, TimeUtils.formatCount(fansCount));
        holder.setGone(R.id.fan_lay, fansCount > 0);

        int articleCount = entity.getArticleCount();
        holder.setText(R.id.article_count, TimeUtils.formatCount(articleCount));
        holder.setGone(R.id.article_lay, articleCount > 0);

        int videoCount = entity.getVideoCount();
        holder.setText(R.id.video_count, TimeUtils.formatCount(videoCount));
        holder.setGone(R.id.video_lay, videoCount > 0);


        int noteCount = entity.getNoteCount();
        holder.setText(R.id.note_count, TimeUtils.formatCount(noteCount));
        holder.setGone(R.id.note_lay, noteCount > 0);

        // The row holding the four blocks is hidden only when all four counts are zero.
        holder.setGone(R.id.linear_layout, entity.getFansCount() > 0 ||entity.getArticleCount() > 0
                || entity.getVideoCount() > 0 || entity.getNoteCount() > 0);


        // The VIP icon's visibility follows type != 2.
        holder.setGone(R.id.iv_vip_icon, entity.getType() != 2);
        TextView descTv = holder.getView(R.id.tv_desc);

        // Reset to visible first because rows are recycled: a row hidden for an empty description
        // would otherwise stay hidden when rebound to a user who has one.
        descTv.setVisibility(View.VISIBLE);
        //认证的企业、设计师类型显示
        if (entity.getType() == 5) {
            descTv.setText("");
            descTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_company_label, 0, 0, 0);
        } else if (entity.getType() == 8) {
            descTv.setText("");
            descTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_designer_label, 0, 0, 0);
        } else {
            String description = entity.getDescription();
            // An empty keyword or an empty description gives plain text, and an empty description
            // also hides the view.
            if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(description)) {
                descTv.setText(description);
                if (TextUtils.isEmpty(description)) {
                    descTv.setVisibility(View.GONE);
                }
            } else {
                SpannableString ss = new SpannableString(description);
                int color = Color.parseColor("#ee2d1b");
                ForegroundColorSpan platformSpan = new ForegroundColorSpan(color);
                int start = description.indexOf(keyword);
                if (start >= 0) {
                    ss.setSpan(platformSpan, start, start + keyword.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                descTv.setText(ss);
            }
            // Clears any label icon left on a recycled row by a type 5 or type 8 user.
            descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


        final AttentionBtn attentionBtn = holder.getView(R.id.attention_btn);
        attentionBtn.bind(entity.getUserId(), entity.isHasAttention() ? 1 : 0);
        attentionBtn.setNeedCheck(true);
        attentionBtn.setAttentionChangeListener(new AttentionBtn.FollowChangeListener() {
            @Override
            public void onFollowChanged(int hasAttention) {
                // The count changes by one in both the entity and the view: following a user with
                // 0 fans gives 1, which also makes the fan block and the counts row visible again.
                int followNum = entity.getFansCount();
                if (hasAttention == 0) {
                    entity.setFansCount(followNum - 1);
                    entity.setHasAttention(false);
                    holder.setText(R.id.fan_count, TimeUtils.formatCount(followNum - 1));
                } else {
                    entity.setFansCount(followNum + 1);
                    entity.setHasAttention(true);
                    holder.setText(R.id.fan_count, TimeUtils.formatCount(followNum + 1));
                }
                holder.setGone(R.id.fan_lay, entity.getFansCount() > 0);
                holder.setGone(R.id.linear_layout, entity.getFansCount() > 0 || entity.getArticleCount() > 0
                        || entity.getVideoCount() > 0 || entity.getNoteCount() > 0);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handling is bracketed by paired enter and end calls.
                MethodInfo.onClickEventEnter(v, DarenListAdapter.class);
                Intent intent = InfoUserActivity.newIntent(mContext, entity.getUserId());
                mContext.startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Existing rows are not refreshed here; they show the new highlight only after they are
     * rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
