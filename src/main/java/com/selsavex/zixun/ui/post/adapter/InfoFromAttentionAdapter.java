/*
 * Lists recommended users with portrait, name, optional description, badges and a follow button.
 * The follow button's change callback updates the bound RecmdUserBean in place. An unfollow also
 * removes that user's row from the adapter's data. Tapping a row opens that user's
 * InfoUserActivity.
 */
package com.selsavex.zixun.ui.post.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.widget.JiaPortraitView;

import java.util.List;

public class InfoFromAttentionAdapter extends BaseQuickAdapter<RecmdUserBean, BaseViewHolder> {

    public InfoFromAttentionAdapter(List<RecmdUserBean> list) {
        super(R.layout.item_info_forum_attention, list);
    }

    @Override
    public void convert(BaseViewHolder helper, RecmdUserBean item) {
        bindUserItem(helper, item);

    }

    protected void bindUserItem(BaseViewHolder helper, final RecmdUserBean item) {
        JiaPortraitView headerView = (JiaPortraitView)helper.getView(R.id.img_heard);
        // The portrait ring appears only when the forum level equals "V5"; a null level just gives
        // false.
        headerView.setShowRing("V5".equals(item.getForumLevel()));
        ImageView isVView = helper.getView(R.id.img_is_v);
        JiaSimpleDraweeView vip = helper.getView(R.id.tv_vip);
        TextView lv =helper.getView(R.id.tv_lv);

        AttentionBtn attentionBtn = (AttentionBtn) helper.getView(R.id.attention_btn);
        attentionBtn.setShowIcon(true);
        attentionBtn.setFollowTexts("取消关注", "关注");
        // The follow state is passed as 1 when the user is already followed and 0 otherwise.
        attentionBtn.bind(item.getUserId(), item.isHasAttention() ? 1 : 0);
        attentionBtn.setNeedCheck(true);
        attentionBtn.setAttentionChangeListener(new AttentionBtn.FollowChangeListener() {
            @Override
            public void onFollowChanged(int val) {
                int fansCount = item.getFansCount();
                // A value of 0 means unfollowed: the fan count drops by one, the flag clears, and
                // the row is removed at the item's current index, looked up with indexOf because
                // earlier removals can shift positions; any other value counts as a follow.
                if(val == 0){
                    item.setFansCount(fansCount -1);
                    item.setHasAttention(false);
                    remove(mData.indexOf(item));
                }else{
                    item.setFansCount(fansCount + 1);
                    item.setHasAttention(true);
                }
            }
        });

        headerView.setPortraitUrl(item.getPhotoUrl());

        helper.setText(R.id.tv_name, item.getAccountName());
        // setGone(id, true) makes the view visible, so the description line shows only when the
        // text is non-empty.
        if(!TextUtils.isEmpty(item.getDescription())){
            helper.setText(com.quavavo.o2o.pro.R.id.tv_content,item.getDescription());
            helper.setGone(com.quavavo.o2o.pro.R.id.tv_content,true);
        }else {
            helper.setGone(com.quavavo.o2o.pro.R.id.tv_content,false);
        }

        // Only type 2 hides the verified badge, using INVISIBLE so the layout keeps its space;
        // types 5, 8 and every other value show it.
        switch (item.getType()) {
            case 2:
                isVView.setVisibility(View.INVISIBLE);
                break;
            case 5:
                isVView.setVisibility(View.VISIBLE);
                break;
            case 8:
                isVView.setVisibility(View.VISIBLE);
                break;
            default:
                isVView.setVisibility(View.VISIBLE);
                break;
        }

        // The level icon and the professor tag each collapse with GONE when their strings are null
        // or empty.
        if(TextUtils.isEmpty(item.getForumLevelIcon())){
            vip.setVisibility(View.GONE);
        }else {
            vip.setVisibility(View.VISIBLE);
            vip.setImageUrl(item.getForumLevelIcon());
        }
        if(TextUtils.isEmpty(item.getProfessorTag())){
            lv.setVisibility(View.GONE);
        }else {
            lv.setVisibility(View.VISIBLE);
            lv.setText(item.getProfessorTag());
        }

        helper.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation is wrapped between the MethodInfo enter and end calls for this
                // adapter class.
                MethodInfo.onClickEventEnter(v, InfoFromAttentionAdapter.class);
                mContext.startActivity(InfoUserActivity.newIntent(mContext, item.getUserId()));
                MethodInfo.onClickEventEnd();
            }
        });
    }
}
