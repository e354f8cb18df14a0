/*
 * Binds each community row: title, icon, up to three preview images, a participant count, a nested
 * grid of topics, and the click routes. convert hands every row to bindItem. bindItem gets the
 * nested RecyclerView and its topic adapter from CommunityViewHolder, then shows or refills them.
 * Tapping the row opens the detail screen for the item's id, and tapping a topic opens the tabs
 * screen for that topic's id. Clicks on row_btn go to the adapter's child-click listener.
 */
package com.selsavex.zixun.ui.home.quanzi.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.ui.community.CommunityDetailActivity;
import com.selsavex.zixun.ui.community.CommunityTabsActivity;
import com.selsavex.zixun.ui.home.quanzi.viewholder.CommunityViewHolder;

import java.util.List;

public class CommunityListAdapter extends BaseQuickAdapter<CommunityItemBean, CommunityViewHolder> {

    public CommunityListAdapter(List<CommunityItemBean> list) {
        super(R.layout.list_row_quanzi_index_item_layout, list);
    }

    @Override
    public void convert(CommunityViewHolder helper, final CommunityItemBean item) {
        bindItem(helper,item);
    }

    protected void bindItem(CommunityViewHolder helper, final CommunityItemBean itemBean) {
        helper.setText(R.id.row_title, itemBean.getTitle());
        ((JiaSimpleDraweeView)helper.getView(R.id.row_image)).setImageUrl(itemBean.getIconUrl());
        ViewGroup viewGroup = (ViewGroup)helper.getView(R.id.container);

        if (itemBean.getImageList() != null && !itemBean.getImageList().isEmpty()) {
            // Images fill the container's children in reverse order: image 0 goes to child 2,
            // image 1 to child 1 and image 2 to child 0. With two images, child 0 is set
            // INVISIBLE. Images past the third are ignored, and INVISIBLE keeps each empty slot's
            // space.
            for (int i = 0; i < 3; i++) {
                if (i < itemBean.getImageList().size()) {
                    viewGroup.getChildAt(2 - i).setVisibility(View.VISIBLE);
                    ((JiaSimpleDraweeView)viewGroup.getChildAt(2 - i)).setImageUrl(((ImageEntity) itemBean.getImageList().get(i)).getUrl());
                } else {
                    viewGroup.getChildAt(2 - i).setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // With no images all three slots are hidden, so a recycled row shows no stale
            // pictures. The container must have at least three children.
            viewGroup.getChildAt(0).setVisibility(View.INVISIBLE);
            viewGroup.getChildAt(1).setVisibility(View.INVISIBLE);
            viewGroup.getChildAt(2).setVisibility(View.INVISIBLE);
        }

        // The count is compared as the text "0", so getCountStr must be non-null here. For "12"
        // the row shows "12人参与讨论" with the arrow.
        if (!itemBean.getCountStr().equals("0")) {
            helper.setVisible(R.id.view_count, true);
            helper.setVisible(R.id.row_arrow, true);
            helper.setText(R.id.view_count, String.format("%s人参与讨论",itemBean.getCountStr()));
        } else {
            helper.setVisible(R.id.view_count, false);
            helper.setVisible(R.id.row_arrow, false);
        }

        if (itemBean.getTopicList() != null && !itemBean.getTopicList().isEmpty()) {
            helper.getRecyclerView().setVisibility(View.VISIBLE);
            // The holder is recycled, so the listener is set again on every bind. It reads the
            // topic from the adapter at the tapped position, which means it always follows the
            // data last set below.
            helper.getTopicAdapter().setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CommunityItemBean.TopicItemBean item = (CommunityItemBean.TopicItemBean) adapter.getItem(position);
                    Intent intent = CommunityTabsActivity.createIntent(mContext, item.getId());
                    mContext.startActivity(intent);

                }
            });
            // Replaces the topic list in the holder's single adapter rather than building a new
            // adapter per bind.
            helper.getTopicAdapter().setNewData(itemBean.getTopicList());
        } else {
            helper.getRecyclerView().setVisibility(View.GONE);
        }
        // Registers row_btn as a child click, so the screen's item-child click listener handles it
        // instead of the row click below.
        helper.addOnClickListener(R.id.row_btn);
        // itemBean is captured, so each rebind installs a new listener with the row's current id.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CommunityListAdapter.class);
                Intent intent = CommunityDetailActivity.newIntent(mContext, itemBean.getId());
                mContext.startActivity(intent);
                MethodInfo.onClickEventEnd();
            }
        });
    }
}
