/*
 * Shows topic filter names as clickable text items in a RecyclerView. Each tap flips the selected
 * flag on the item's entity, redraws the whole list and passes the entity to an optional
 * `OnFilterClickListener`. The selected state lives on the `TopicFilterItemEntity` objects in
 * `mList`, not in the views, so each bind copies it back onto the view. `clearSelection` and
 * `refreshItems` let the owning view reset or redraw that state.
 */
package com.selsavex.zixun.ui.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.BaseListAdapter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.topic.TopicFilterItemEntity;

public class TopicFilterAdapter extends BaseListAdapter<TopicFilterItemEntity,
        TopicFilterAdapter.TopicFilterViewHolder> {

    private OnFilterClickListener filterClickListener;
    private boolean selectionEnabled;

    @Override
    public void onBindViewHolder(TopicFilterViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    public TopicFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TopicFilterAdapter(Context context) {
        super(context);
    }

    public TopicFilterViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TopicFilterViewHolder(mInflater.inflate(R.layout.topic_filter_item, parent, false));
    }

    public void bindItemView(TopicFilterViewHolder holder, int position) {

        final TopicFilterItemEntity item = mList.get(position);
        // title
        holder.mTvName.setText(item.getName());
        // The listener is set again on every bind and captures the final item, so a recycled
        // holder always acts on the entity it is currently showing.
        holder.mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, TopicFilterAdapter.class);

                // selection
                if (selectionEnabled)
                    clearSelection();

                // When selectionEnabled is true, the list is cleared first so at most one item
                // stays selected. Tapping an item that is already selected sets it to false, and
                // this flip sets it back to true, so it stays selected. When selectionEnabled is
                // false, the tap only toggles this one item.
                item.setSelected(!item.isSelected());
                notifyDataSetChanged();

                // callback
                if (null != filterClickListener)
                    filterClickListener.onFilterClick(item);
                MethodInfo.onClickEventEnd();
            }
        });

        // Without this line, a recycled holder could keep the previous item's selected look.
        holder.mTvName.setSelected(item.isSelected());
    }

    public void clearSelection() {
        // A null or empty list has nothing to reset, and it triggers no redraw.
        if (null != mList && mList.size() > 0) {
            for (TopicFilterItemEntity entity : mList) {
                entity.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    public void refreshItems() {
        if (null != mList && mList.size() > 0) {
            notifyDataSetChanged();
        }
    }

    public void setFilterClickListener(OnFilterClickListener filterClickListener) {
        this.filterClickListener = filterClickListener;
    }

    static class TopicFilterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView mTvName;

        public TopicFilterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnFilterClickListener {
        void onFilterClick(TopicFilterItemEntity item);
    }
}
