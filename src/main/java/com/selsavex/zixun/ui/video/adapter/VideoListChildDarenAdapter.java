/*
 * Feeds the horizontal list of recommended users inside the feed's type-1 row, with one card per
 * user showing the avatar, name, video-post count and follow button. The delete icon removes that
 * user from this adapter's own data. The avatar opens the user's profile.
 */
package com.selsavex.zixun.ui.video.adapter;

import android.content.Intent;
import android.view.View;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.video.VideoRecommendManEntity;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;

import java.util.List;

public class VideoListChildDarenAdapter extends BaseQuickAdapter<VideoRecommendManEntity, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, VideoRecommendManEntity entity) {
        bindItem(helper, entity);
    }

    public VideoListChildDarenAdapter(List<VideoRecommendManEntity> data) {
        super(R.layout.item_daren_in_video_list, data);
    }


    protected void bindItem(BaseViewHolder helper, final VideoRecommendManEntity entity) {
        // The index is looked up at click time rather than captured at bind, because earlier
        // removals shift positions. If the entity is already gone, indexOf gives -1 and nothing is
        // removed.
        helper.getView(R.id.img_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, VideoListChildDarenAdapter.class);
                int index = getData().indexOf(entity);
                if (index >= 0) {
                    remove(index);
                }
                MethodInfo.onClickEventEnd();
            }
        });

        JiaSimpleDraweeView iconSimpleDraweeView = helper.getView(R.id.img_heard);
        iconSimpleDraweeView.setOnClickListener(new ChildDarenUserClickListener("" + entity.getUserId()));
        iconSimpleDraweeView.setImageUrl(entity.getPhotoUrl());
        // A null name shows empty text.
        helper.setText(R.id.tv_name, entity.getAccountName() == null ? "" : entity.getAccountName());
        helper.setText(R.id.tv_video_count, "视频帖:"+entity.getVideoCount());

        AttentionBtn attentionBtn = helper.getView(R.id.attention_btn);

        // Follow state is passed as 1 when the user is already followed and 0 otherwise.
        attentionBtn.bind( "" + entity.getUserId(), entity.isHasAttention() ? 1 : 0);
    }


    /**
     * Holds the user id as text, built at bind time from getUserId.
     */
    class ChildDarenUserClickListener implements View.OnClickListener {

        private String userId;

        ChildDarenUserClickListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, VideoListChildDarenAdapter.class);
            Intent intent = InfoUserActivity.newIntent(mContext, userId);
            mContext.startActivity(intent);
            MethodInfo.onClickEventEnd();
        }
    }
}
