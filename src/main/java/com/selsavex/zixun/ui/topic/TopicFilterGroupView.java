/*
 * Compound view for one filter group: a title above a three-column grid of filter items, served by
 * a `TopicFilterAdapter`. The adapter is created in the constructor, so the listener setter and
 * the clear and refresh calls work as soon as the view exists. `bindGroup` fills both the title
 * and the grid from a `TopicFilterGroupEntity`.
 */
package com.selsavex.zixun.ui.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavex.zixun.R;
import com.selsavex.zixun.model.topic.TopicFilterGroupEntity;

public class TopicFilterGroupView extends LinearLayout {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;

    private TopicFilterAdapter adapter;

    public void setOnFilterClickListener(TopicFilterAdapter.OnFilterClickListener onFilterClickListener) {
        adapter.setFilterClickListener(onFilterClickListener);
    }

    public TopicFilterGroupView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with this view as its root, so its children are added to this
        // LinearLayout. `ButterKnife.bind` then finds `tv_name` and `recycle_view` among them.
        LayoutInflater.from(context).inflate(R.layout.topic_filter_group_view, this);
        ButterKnife.bind(this);

        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new TopicFilterAdapter(context);
        mRecyclerView.setAdapter(adapter);
    }

    public void bindGroup(TopicFilterGroupEntity groupEntity) {
        // A null group changes nothing, and the previous title and items stay on screen.
        if (null != groupEntity) {
            mTvName.setText(groupEntity.getName());
            adapter.setList(groupEntity.getItemList());
        }
    }

    public void clearFilterSelection() {
        adapter.clearSelection();
    }

    public void refreshFilterItems() {
        adapter.refreshItems();
    }
}
