/*
 * Shows withdrawal channels as a list of tappable names with icons, and each row keeps its
 * selected state in its WithdrawChannelEntity. A tap toggles that entity, redraws the whole list
 * and then tells the registered listener which channel was tapped. In single-select mode every
 * entity is cleared first, so the tapped channel ends up as the only selected one.
 */
package com.selsavex.zixun.ui.withdraw;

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
import com.selsavex.zixun.model.withdraw.WithdrawChannelEntity;

public class WithdrawChannelAdapter extends BaseListAdapter<WithdrawChannelEntity, RecyclerView.ViewHolder> {

  private OnChannelClickListener channelListener;

  /**
   * When true, a tap clears all selections before toggling. Tapping the already selected channel
   * therefore leaves it selected, because it is cleared to false and then toggled back to true.
   */
  private boolean singleSelect;

  /**
   * The cast always holds because onCreateViewHolder only ever builds ChannelViewHolder.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItemView((ChannelViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public void setSingleSelect(boolean singleSelect) {
    this.singleSelect = singleSelect;
  }

  public WithdrawChannelAdapter(Context context) {
    super(context);
  }

  public ChannelViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    return new ChannelViewHolder(mInflater.inflate(R.layout.withdraw_channel_item, parent, false));
  }

  public void bindItemView(ChannelViewHolder holder, int position) {
    final WithdrawChannelEntity channel = mList.get(position);
    // The icon is a drawable resource id placed to the left of the name; 0 for the other three
    // sides means no drawable there.
    holder.mTvName.setCompoundDrawablesWithIntrinsicBounds(channel.getIcon(), 0, 0, 0);
    holder.mTvName.setText(channel.getName());
    // A new listener is set on every bind, because a recycled row view must capture the entity for
    // its new position.
    holder.mTvName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, WithdrawChannelAdapter.class);
        if (singleSelect) {
          clearSelection();
        }
        // In multi-select mode this is a plain toggle, so a second tap deselects the channel.
        channel.setSelected(!channel.isSelected());
        notifyDataSetChanged();
        // The listener sees the entity after its state has changed and is skipped if none was set.
        if (channelListener != null) {
          channelListener.onChannelSelected(channel);
        }
        MethodInfo.onClickEventEnd();
      }
    });
    holder.mTvName.setSelected(channel.isSelected());
  }

  public void clearSelection() {
    // A null or empty list is left alone, and no redraw happens either.
    if (mList != null && mList.size() > 0) {
      for (WithdrawChannelEntity channel : mList) {
        channel.setSelected(false);
      }
      notifyDataSetChanged();
    }
  }

  public void setChannelListener(OnChannelClickListener channelListener) {
    this.channelListener = channelListener;
  }

  public interface OnChannelClickListener {
    void onChannelSelected(WithdrawChannelEntity channel);
  }

  static class ChannelViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_name)
    TextView mTvName;

    public ChannelViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
