/*
 * Lists the user's collected forum posts with a decorated title, a stats line and a collect
 * button. Un-collecting a post removes its row from the adapter's data. Tapping a row opens
 * PostDetailActivity for the post's id.
 */
package com.selsavex.zixun.ui.post.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.forum.InfoForumCollectEntity;
import com.selsavex.zixun.ui.component.CollectBtn;
import com.selsavex.zixun.ui.post.PostDetailActivity;
import com.selsavex.zixun.widget.textview.span.CenterImageSpan;

import java.util.List;

public class InfoFromCollectAdapter extends BaseQuickAdapter<InfoForumCollectEntity, BaseViewHolder> {

    public InfoFromCollectAdapter(List<InfoForumCollectEntity> list) {
        super(R.layout.item_info_forum_collect, list);
    }

    @Override
    public void convert(BaseViewHolder helper, InfoForumCollectEntity item) {
        bindCollectItem(helper, item);
    }

    protected void bindCollectItem(BaseViewHolder helper, final InfoForumCollectEntity entity) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        setTitleWithTags(entity, tvTitle);
        TextView tvInfo = helper.getView(R.id.tv_info);
        // The two counts fill the %d slots in order, comment count first, then support count, and
        // the time text goes into %s.
        String info = String.format("回帖 %d · 赞 %d · %s", entity.getCommentCount(),
                entity.getSupportCount(), entity.getFormatTime() + "");
        tvInfo.setText(info);

        CollectBtn collectBrn = helper.getView(R.id.collect_btn);
        collectBrn.setShowIcon(true);
        // Every row is bound with state 1, i.e. already collected; the id is passed as a string,
        // which is why the listener below compares ids as strings.
        collectBrn.bind(String.valueOf(entity.getId()),1);
        collectBrn.setCollectTexts("取消收藏", "收藏");
        collectBrn.setNeedCheck(true);
        collectBrn.setGravityMode(Gravity.BOTTOM);
        collectBrn.setCollectChangeListener(new CollectBtn.CollectChangeListener() {
            @Override
            public void onCollectChanged(String entityId, int isFavorite) {
                // Only an uncollect (0) removes rows; each entity's numeric id is turned into a
                // string to match entityId.
                if (isFavorite == 0) {
                    for(int i = 0; i < mData.size(); i++){
                        if(entityId.equals(mData.get(i).getId()+"")){
                            remove(i);
                        }
                    }
                }
            }
        });

        helper.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, InfoFromCollectAdapter.class);
                mContext.startActivity(PostDetailActivity.createIntent(mContext, "" + entity.getId()));
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Builds the title as bold text preceded by up to three icons. Each marker inserts "### " at
     * index 0 and turns its first three characters into a CenterImageSpan, leaving the space as a
     * gap. Because every insert goes to the front, the last one applied appears first. A
     * recommended, displayType-1 post with a vote and the title "Hi" shows the essence icon, then
     * the video icon, then the vote icon, then a bold "Hi".
     */
    private void setTitleWithTags(InfoForumCollectEntity entity, TextView tvTitle){
        // With a null or empty title, tvTitle is cleared.
        if (!TextUtils.isEmpty(entity.getTitle())) {
            SpannableStringBuilder builder = new SpannableStringBuilder(entity.getTitle());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold span from growing over text inserted at its
            // start, so the icon placeholders added below stay outside it.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (entity.isHasVote()) {//投票标记
                builder.insert(0, "### ");
                builder.setSpan(new CenterImageSpan(mContext, R.mipmap.bg_vote), 0, 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // displayType 1 is the only case that gets the video icon.
            if(entity.getDisplayType() == 1){
                builder.insert(0, "### ");
                builder.setSpan(new CenterImageSpan(mContext, R.mipmap.bg_video), 0, 3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (entity.getIsRecommend() == 1) {//精华标记
                builder.insert(0, "### ");
                builder.setSpan(new CenterImageSpan(mContext, R.drawable.bg_essence), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvTitle.setText(builder);
        } else {
            tvTitle.setText("");
        }
    }

}
