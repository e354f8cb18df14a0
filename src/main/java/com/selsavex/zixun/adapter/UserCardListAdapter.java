/*
 * Binds recommended-user cards. Each card shows an avatar, a name, fan, article and video counts,
 * a role label or description, a follow button, and a tap target that opens the user's page. The
 * follow listener changes the fan count in both the bean and the on-screen text at once, so a
 * later rebind shows the adjusted number.
 */
package com.selsavex.zixun.adapter;

import android.content.Intent;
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
 * Horizontal user cards shown inside type-6 rows of QuavaVoHaoListAdapter.
 */
public class UserCardListAdapter extends BaseQuickAdapter<RecmdUserBean, BaseViewHolder> {

    public UserCardListAdapter(int layoutResId, List<RecmdUserBean> data) {
        super(layoutResId, data);
    }

    protected void bindUserCard(final BaseViewHolder baseViewHolder, final RecmdUserBean item) {
        JiaSimpleDraweeView avatarImg = baseViewHolder.getView(R.id.avatar);
        avatarImg.setImageUrl(item.getPhotoUrl(), 300, 300);

        baseViewHolder.setText(R.id.user_name, item.getAccountName());

        int fanCount = item.getFansCount();
        // setGone with true keeps the layout visible, so each count layout shows only when its
        // count is above zero; 0 fans hides fan_lay.
        baseViewHolder.setText(R.id.fan_count, TimeUtils.formatCount(fanCount))
                .setGone(R.id.fan_lay, fanCount > 0);

        int articleCount = item.getArticleCount();

        baseViewHolder.setText(R.id.article_count, TimeUtils.formatCount(articleCount))
                .setGone(R.id.article_lay, articleCount > 0);

        int videoCount = item.getVideoCount();
        baseViewHolder.setText(R.id.video_count, TimeUtils.formatCount(videoCount))
                .setGone(R.id.video_lay, videoCount > 0);

        // The icon is visible for every type except 2, for which it is hidden.
        baseViewHolder.setGone(R.id.iv_vip_icon, item.getType() != 2);

        TextView tv_desc = baseViewHolder.getView(R.id.tv_desc);

        // Types 5 and 8 show a label icon with empty text in place of the description. Any other
        // type shows the description with the drawable cleared, so a recycled card does not keep
        // an earlier label.
        if (item.getType() == 5) {//商务
            tv_desc.setText("");
            tv_desc.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_company_label, 0, 0, 0);
        } else if (item.getType() == 8) {//设计师
            tv_desc.setText("");
            tv_desc.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_designer_label, 0, 0, 0);
        } else {
            tv_desc.setText(item.getDescription());
            tv_desc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        AttentionBtn attentionBtn = baseViewHolder.getView(R.id.attention_btn);
        // The listener is attached before bind is called.
        attentionBtn.setAttentionChangeListener(new AttentionBtn.FollowChangeListener() {
            @Override
            public void onFollowChanged(int changed) {
                int fansCount = item.getFansCount();
                if (changed == 0) {
                    item.setHasAttention(false);
                    // The new count comes from the bean's previous value, and the text is written
                    // as a plain decimal. For example, 12 fans become 11 on unfollow and 13 on
                    // follow.
                    item.setFansCount(fansCount - 1);

                    baseViewHolder.setText(R.id.fan_count, (fansCount - 1) + "");

                } else {
                    item.setHasAttention(true);
                    item.setFansCount(fansCount + 1);

                    baseViewHolder.setText(R.id.fan_count, (fansCount + 1) + "");
                }
            }
        });

        // Passes 1 when the bean's attention flag is set and 0 otherwise.
        attentionBtn.bind(item.getUserId(), item.isHasAttention() ? 1 : 0);

        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UserCardListAdapter.class);
                // Opens the user's page keyed by the card's user ID.
                Intent intent = InfoUserActivity.newIntent(
                        mContext,
                        item.getUserId()
                );
                mContext.startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });
    }


    @Override
    protected void convert(BaseViewHolder helper, RecmdUserBean item) {
        bindUserCard(helper, item);
    }
}
