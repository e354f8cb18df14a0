/*
 * Row holder for the community list that owns a nested RecyclerView of topics and one adapter for
 * it, both created once in the constructor. CommunityListAdapter reads them through the getters on
 * each bind to show, hide or refill the topic grid. Each topic cell is sized to a quarter of the
 * usable screen width, and its text size depends on the title's length.
 */
package com.selsavex.zixun.ui.home.quanzi.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.widget.recycler.GridItemDecoration;
import com.quavavo.o2o.pro.R;

public class CommunityViewHolder extends BaseViewHolder {
    /**
     * One adapter per holder, reused across rebinds; callers swap its data rather than replacing
     * it.
     */
    private BaseQuickAdapter topicAdapter;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private RecyclerView recyclerView;

    public BaseQuickAdapter getTopicAdapter() {
        return topicAdapter;
    }

    public CommunityViewHolder(View view) {
        super(view);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        // The decoration is added only here, because adding it on every bind would stack the
        // spacing.
        recyclerView.addItemDecoration(new GridItemDecoration(itemView.getResources(), 4, R.dimen.dp14, false));
        recyclerView.setHasFixedSize(true);
        // Starts with no data; the list adapter fills it later with setNewData.
        topicAdapter = new BaseQuickAdapter<CommunityItemBean.TopicItemBean,BaseViewHolder>(com.selsavex.zixun.R.layout.list_row_community_topic_item_layout,null) {
            @Override
            public void convert(BaseViewHolder helper, CommunityItemBean.TopicItemBean item) {
                bindTopic(helper,item);
            }

            protected void bindTopic(BaseViewHolder helper, CommunityItemBean.TopicItemBean item) {
                // Cell width is the screen width minus 70dp, divided by 4 with integer truncation.
                // On a 1080 px screen at density 3, that is (1080 - 210) / 4 = 217 px.
                int size = (mContext.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(70.0f)) / 4;
                TextView textView = helper.getView(com.selsavex.zixun.R.id.row_name);
                textView.setLayoutParams(new ViewGroup.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Titles longer than four characters drop to 8sp so they fit the cell; others use
                // 12sp. The title must be non-null.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitle().length() > 4 ? 8f : 12f);
                textView.setText(item.getTitle());

            }
        };
        recyclerView.setAdapter(topicAdapter);
    }


}
