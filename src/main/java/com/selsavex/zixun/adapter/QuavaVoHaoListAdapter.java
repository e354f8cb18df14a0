/*
 * Shows a mixed feed in which the item type picks both the row layout and the binding path.
 * convert passes each entity to bindQuavaVoHaoItem. A type-6 entity becomes a nested horizontal
 * list of user cards with a "more" link. Any other entity has its inner bean unwrapped to fill the
 * avatar, name, title, view count and follow button, plus, by the inner bean's own type, a cover
 * image, a vote button or a nested image list. The follow and vote listeners write changes back
 * into the bean, so a later rebind of the same bean shows the updated state.
 */
package com.selsavex.zixun.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.home.qijiahao.QuavaVoHaoItemBean;
import com.selsavex.zixun.model.home.qijiahao.QuavaVoHaoMutiItemEntity;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.component.VoteBtn;
import com.selsavex.zixun.ui.home.DarenCategotyActivity;
import com.selsavex.zixun.ui.qjaccount.InfoUserActivity;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.List;

public class QuavaVoHaoListAdapter extends BaseMultiItemQuickAdapter<QuavaVoHaoMutiItemEntity, BaseViewHolder> {

    /**
     * Created on the first bind and then shared by the nested list of every type-6 row.
     */
    private LinearItemDecoration decoration;

    public QuavaVoHaoListAdapter(List<QuavaVoHaoMutiItemEntity> data) {
        super(data);

        // Types 0 and 1 share one layout, types 2 to 4 share another, and types 5 and 6 each have
        // their own.
        addItemType(0,
                R.layout.layout_qijiahao_list_item1);
        addItemType(1,
                R.layout.layout_qijiahao_list_item1);
        addItemType(2,
                R.layout.layout_qijiahao_list_item);
        addItemType(3,
                R.layout.layout_qijiahao_list_item);
        addItemType(4,
                R.layout.layout_qijiahao_list_item);
        addItemType(5,
                R.layout.layout_qijiahao_list_item2);
        addItemType(6,
                R.layout.layout_usercard_list);
    }


    protected void bindQuavaVoHaoItem(BaseViewHolder baseViewHolder, QuavaVoHaoMutiItemEntity quavaVoHaoItemBean) {

        // Built only once, on the first bind, from resources reached through mContext.
        if (null == decoration) {
            decoration = new LinearItemDecoration(
                    mContext.getResources(),
                    R.color.color_white,
                    R.dimen.dp10, 0
            );
        }

        // This check reads the wrapper entity's type, while the later branches read the type of
        // the inner bean, which is a separate object.
        if (quavaVoHaoItemBean.getItemType() == 6) {
            RecyclerView recyclerView = baseViewHolder.getView(com.quavavo.o2o.pro.R.id.recycler_view);
            // Removing the decoration before adding it stops a recycled type-6 row from collecting
            // the same decoration again on each rebind.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
            // A new card adapter is built and bound on every bind of this row, fed from the
            // entity's recommended-user list.
            UserCardListAdapter cardListAdapter = new UserCardListAdapter(R.layout.layout_userinfo_card, quavaVoHaoItemBean.getRecmdUserBeans());
            cardListAdapter.bindToRecyclerView(recyclerView);

            baseViewHolder.<TextView>getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler here does its work between MethodInfo.onClickEventEnter
                    // and onClickEventEnd.
                    MethodInfo.onClickEventEnter(v, QuavaVoHaoListAdapter.class);
                    Intent intent = DarenCategotyActivity.createIntent(mContext);
                    mContext.startActivity(intent);
                    MethodInfo.onClickEventEnd();
                }
            });

            // Type-6 rows end here, so none of the avatar, follow, vote or row-click wiring below
            // is applied to them.
            return;
        }

        // Declared final so the anonymous listeners below can capture it; they read and update
        // this bean rather than the views.
        final QuavaVoHaoItemBean item = quavaVoHaoItemBean.getQuavaVoHaoItemBean();

        JiaSimpleDraweeView avatarImg = baseViewHolder.getView(R.id.avatar);
        avatarImg.setImageUrl(item.getSourcePhotoUrl(), 300, 300);
        avatarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, QuavaVoHaoListAdapter.class);

                Intent intent = InfoUserActivity.newIntent(
                        mContext,
                        String.valueOf(item.getSourceId())
                );

                mContext.startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });


        baseViewHolder.setText(R.id.user_name, item.getSource());
        baseViewHolder.setText(R.id.content_tv, item.getTitle());
        baseViewHolder.setText(R.id.read_count, TimeUtils.formatCount(item.getViews()));

        AttentionBtn attentionBtn = baseViewHolder.getView(R.id.attention_btn);
        // The button gets 1 when the bean says subscribed and 0 otherwise, matching the 0 or non-0
        // value its listener reports back.
        attentionBtn.bind(String.valueOf(item.getSourceId()), item.isHasSubscribed() ? 1 : 0);
        attentionBtn.setAttentionChangeListener(new AttentionBtn.FollowChangeListener() {
            @Override
            public void onFollowChanged(int changed) {
                // Only 0 means unsubscribed; any other value is stored as subscribed.
                if (changed == 0) {
                    item.setHasSubscribed(false);
                } else {
                    item.setHasSubscribed(true);
                }
            }
        });


        // Branches on the inner bean's type. Type 5 shows the cover only and binds no vote button.
        // Values below 1 hide the cover. Exactly 1 shows the first listed image. Everything else,
        // such as 2, 3, 4 or 7, goes to the nested image list.
        if (item.getItemType() == 5) {

            JiaSimpleDraweeView coveImg = baseViewHolder.getView(R.id.drawee_view);

            coveImg.setImageUrl(item.getCoverImg());

        } else if (item.getItemType() < 1) {

            JiaSimpleDraweeView coveImg = baseViewHolder.getView(R.id.drawee_view);
            // The cover is made GONE here and the type-1 branch sets it VISIBLE explicitly, so
            // each of these branches leaves its visibility defined.
            coveImg.setVisibility(View.GONE);

            VoteBtn voteBtn = baseViewHolder.getView(R.id.vote_btn);
            voteBtn.bind(
                    String.valueOf(item.getId()),
                    item.getEntityType(),
                    item.getSupportCount(),
                    item.isHasSupported()
            );

            voteBtn.setVoteChangeListener(new VoteBtn.VoteChangeListener() {
                @Override
                public void onVoteChanged(int changeType, int voteCount) {
                    // Only the count is stored back and changeType is not read, so the bean's
                    // supported flag keeps its old value for the next bind.
                    item.setSupportCount(voteCount);
                }
            });

        } else if (item.getItemType() < 2) {

            // Needs imgList to be non-null with at least one URL; only its first entry is shown.
            String imgUrl = item.getImgList().get(0);
            JiaSimpleDraweeView coveImg = baseViewHolder.getView(R.id.drawee_view);
            coveImg.setImageUrl(imgUrl);
            coveImg.setVisibility(View.VISIBLE);

            VoteBtn voteBtn = baseViewHolder.getView(R.id.vote_btn);
            voteBtn.bind(
                    String.valueOf(item.getId()),
                    item.getEntityType(),
                    item.getSupportCount(),
                    item.isHasSupported()
            );

            voteBtn.setVoteChangeListener(new VoteBtn.VoteChangeListener() {
                @Override
                public void onVoteChanged(int changeType, int voteCount) {
                    item.setSupportCount(voteCount);
                }
            });

        } else {

            RecyclerView recyclerView = baseViewHolder.getView(com.quavavo.o2o.pro.R.id.recycler_view);

            // The nested adapter is rebuilt on each bind and receives the whole image list.
            createImageAdapter(item, item.getImgList()).bindToRecyclerView(recyclerView);

            VoteBtn voteBtn = baseViewHolder.getView(R.id.vote_btn);
            voteBtn.bind(String.valueOf(item.getId()),
                    item.getEntityType(),
                    item.getSupportCount(),
                    item.isHasSupported()
            );

            voteBtn.setVoteChangeListener(new VoteBtn.VoteChangeListener() {
                @Override
                public void onVoteChanged(int changeType, int voteCount) {
                    item.setSupportCount(voteCount);
                }
            });

        }

        // A tap anywhere else on the row opens the bean's link through UrlRouter2.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, QuavaVoHaoListAdapter.class);

                UrlRouter2.open(mContext, item.getLink());

                MethodInfo.onClickEventEnd();
            }
        });

    }

    /**
     * Each image cell opens the same link as its parent row, because its listener captures the
     * parent bean passed in here.
     */
    private BaseQuickAdapter<String, BaseViewHolder> createImageAdapter(final QuavaVoHaoItemBean item, List<String> imgList) {

        return new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_qijiahao, imgList) {

            @Override
            protected void convert(final BaseViewHolder baseViewHolder, String s) {
                bindImage(baseViewHolder, s);
            }

            protected void bindImage(final BaseViewHolder baseViewHolder, String coverUrl) {

                JiaSimpleDraweeView cover = (JiaSimpleDraweeView) baseViewHolder.getView(R.id.cover);
                cover.setImageUrl(coverUrl);

                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, QuavaVoHaoListAdapter.class);
                        UrlRouter2.open(mContext, item.getLink());
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        };
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, QuavaVoHaoMutiItemEntity quavaVoHaoItemBean) {

        // All binding happens in bindQuavaVoHaoItem; this override only forwards to it.
        bindQuavaVoHaoItem(baseViewHolder, quavaVoHaoItemBean);

    }
}
