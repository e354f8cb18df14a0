/*
 * Feeds a RecyclerView grid with one flat sequence built from two lists: a header, the working
 * channels, a second header, the extra channels and an empty spacer at the end. Positions map onto
 * list indices by fixed offsets: 1 for the working list, and 2 plus its size for the extra list.
 * Item holders use the same offsets when a tap moves an entity between the lists or hands its id
 * to the presenter's selectChannel. Edit mode is switched on by the header button or a long press;
 * it shows remove icons and lets TouchHelper drag working items, with onItemMove reordering the
 * working list.
 */
package com.selsavex.zixun.ui.channel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ItemTouchAdapter;
import com.selsavex.zixun.ChannelListPresenter;
import com.selsavex.zixun.IconBuilder;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.MotionEventHelper;
import com.selsavex.zixun.model.ChannelEntity;
import com.selsavex.zixun.TouchHelper;
import com.selsavex.zixun.typeface.ZxttFont;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {
    /**
     * The values only need to be distinct; getItemViewType, onCreateViewHolder and the activity's
     * span lookup all compare against these constants.
     */
    public static final int VIEW_TYPE_HEADER_MY_CHANNEL = 0;
    public static final int VIEW_TYPE_HEADER_EXTEND = 1;
    public static final int VIEW_TYPE_ITEM_MY_CHANNEL = 2;
    public static final int VIEW_TYPE_ITEM_EXTEND_CHANNEL = 3;
    public static final int VIEW_TYPE_ITEM_SPACER = 5;
    public static final int VIEW_TYPE_BOTTOM_EXTEND_CHANNEL = 4;

    /**
     * Both are the caller's own list objects, not copies made here, so every move below changes
     * the lists the activity saves.
     */
    private final List<ChannelEntity> channelList, extendList;
    private final LayoutInflater inflater;
    private final TouchHelper touchHelper;
    private final Context context;
    private final int itemWidth;
    //是否处于编辑模式
    private boolean editMode;
    //选中的频道id
    private int selectedChannelId;
    private Drawable addIcon;
    /**
     * Set after construction by the activity's initData; taps that select a channel call it.
     */
    private ChannelListPresenter presenter;

    public ChannelAdapter(Context context, TouchHelper touchHelper, List<ChannelEntity> channelList, List<ChannelEntity> extendList, int channelId) {
        this.context = context;
        this.touchHelper = touchHelper;
        inflater = LayoutInflater.from(context);
        this.channelList = channelList;
        this.extendList = extendList;
        // Screen width less 14 dp, split into four columns with integer division: if dp2px(14)
        // gives 42 on a 1080-pixel screen, each cell is (1080 - 42) / 4 = 259 pixels.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(14.0F)) / 4;
        // Plus icon drawn left of the name on extra-channel cells only.
        addIcon = IconBuilder.build(context, ZxttFont.Icon.ico_add, 12, R.color.color_text_black);
        selectedChannelId = channelId;
    }

    @Override
    public int getItemCount() {
        // Two headers plus the spacer: 3 working and 2 extra channels give 8 rows.
        return channelList.size() + extendList.size() + 2 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order. With 3 working and 2 extra channels, 0 is the first header
        // and 1 is VIEW_TYPE_ITEM_MY_CHANNEL. Positions 2 and 3 are VIEW_TYPE_ITEM_EXTEND_CHANNEL,
        // and 4 is the second header. Positions 5 and 6 are VIEW_TYPE_BOTTOM_EXTEND_CHANNEL, and 7
        // is the spacer. With an empty working list, position 1 is already the second header.
        if (position == 0) {
            return VIEW_TYPE_HEADER_MY_CHANNEL;
        }
        if (position == channelList.size() + 1) {
            return VIEW_TYPE_HEADER_EXTEND;
        }
        if (position > 0 && position < channelList.size() + 1) {
            // Only the first working channel gets VIEW_TYPE_ITEM_MY_CHANNEL; the holders never
            // move that one to the extra list on a tap.
            return position == 1 ? VIEW_TYPE_ITEM_MY_CHANNEL : VIEW_TYPE_ITEM_EXTEND_CHANNEL;
        }
        if (position == this.getItemCount() - 1) {
            return VIEW_TYPE_ITEM_SPACER;
        }
        return VIEW_TYPE_BOTTOM_EXTEND_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER_MY_CHANNEL:
            case VIEW_TYPE_HEADER_EXTEND:
                // Both headers share one layout; onBindViewHolder sets the subtitle and the edit
                // button for each header.
                View v = inflater.inflate(R.layout.layout_my_channel, parent, false);
                return new ChannelHeaderViewHolder(v, this);
            case VIEW_TYPE_ITEM_EXTEND_CHANNEL:
            case VIEW_TYPE_ITEM_MY_CHANNEL:
            case VIEW_TYPE_BOTTOM_EXTEND_CHANNEL:
                v = inflater.inflate(R.layout.grid_row_channel_item_layout, parent, false);
                return new ChannelItemViewHolder(v, this);
            case VIEW_TYPE_ITEM_SPACER:
                // The spacer is a plain 80 dp tall view with no content, spanning the whole row.
                View view = new View(context);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(80.0F));
                view.setLayoutParams(lp);
                return new SpacerViewHolder(view);
        }
        // Any other type yields null, and onBindViewHolder returns early for a null holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        final int viewType = getItemViewType(position);
        // The spacer type matches no case and is left unbound.
        switch (viewType) {
            case VIEW_TYPE_HEADER_MY_CHANNEL:
                ChannelHeaderViewHolder channelViewHolder = (ChannelHeaderViewHolder) holder;
                channelViewHolder.rowSubTitle.setText(R.string.long_press_drag);
                channelViewHolder.editBtn.setVisibility(View.VISIBLE);
                // The button text follows edit mode, which is why setEditMode rebinds position 0.
                channelViewHolder.editBtn.setText(editMode ? R.string.complete : R.string.edit);
                break;
            case VIEW_TYPE_HEADER_EXTEND:
                channelViewHolder = (ChannelHeaderViewHolder) holder;
                channelViewHolder.editBtn.setVisibility(View.GONE);
                channelViewHolder.rowSubTitle.setText(R.string.click_add_into);
                break;
            case VIEW_TYPE_ITEM_MY_CHANNEL:
            case VIEW_TYPE_ITEM_EXTEND_CHANNEL:
            case VIEW_TYPE_BOTTOM_EXTEND_CHANNEL:
                bindItemView((ChannelItemViewHolder) holder, getItemViewType(position));
                break;
        }
    }

    private void bindItemView(ChannelItemViewHolder holder, int type) {
        if (type == VIEW_TYPE_ITEM_MY_CHANNEL || type == VIEW_TYPE_ITEM_EXTEND_CHANNEL) {
            // Every styling property is set in both branches because holders are recycled between
            // working and extra rows.
            holder.rowName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.rowContainer.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_channel_gray_item));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.rowContainer.setElevation(0);
            }
            if (type == VIEW_TYPE_ITEM_EXTEND_CHANNEL) {
                // Among working channels, only the removable ones show the remove icon, and only
                // in edit mode; INVISIBLE keeps the cell's layout unchanged.
                holder.rowIcon.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.rowIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.rowName.setCompoundDrawablesWithIntrinsicBounds(addIcon, null, null, null);
            holder.rowContainer.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_gray_stroke_corner));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.rowContainer.setElevation(2);
            }
            holder.rowIcon.setVisibility(View.INVISIBLE);
        }

        ChannelEntity channelEntity;
        if (type == VIEW_TYPE_BOTTOM_EXTEND_CHANNEL) {
            // The index comes from the holder's adapter position: with 3 working channels,
            // position 5 maps to extra index 5 - 2 - 3 = 0, and position 2 maps to working index
            // 1.
            channelEntity = extendList.get(holder.getAdapterPosition() - 2 - channelList.size());
        } else {
            channelEntity = channelList.get(holder.getAdapterPosition() - 1);
        }
        if (channelEntity != null) {
            holder.rowName.setText(channelEntity.getChannelName());
            // No cell shows as selected during edit mode.
            final boolean isSelected = editMode ? false : (channelEntity.getId() == selectedChannelId);
            // Enabled is reset on every bind so that a disabled state left on a recycled holder
            // does not carry over.
            holder.rowName.setEnabled(true);
            holder.rowContainer.setEnabled(true);
            if (type == VIEW_TYPE_ITEM_MY_CHANNEL) {
                // In edit mode the fixed first channel is drawn disabled, and its selected state
                // is not updated.
                if (editMode) {
                    holder.rowName.setEnabled(false);
                    holder.rowContainer.setEnabled(false);
                } else {
                    holder.rowName.setSelected(isSelected);
                    holder.rowContainer.setSelected(isSelected);
                }
            } else {
                holder.rowName.setSelected(isSelected);
                holder.rowContainer.setSelected(isSelected);
            }
        }
    }

    /**
     * 设置是否可以拖动
     *
     * @param isEdit
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;
        // Rebinds only positions 0 to the working list's size, that is the first header and the
        // working channels, since edit mode changes nothing in the second header or the extra
        // rows.
        notifyItemRangeChanged(0, channelList.size() + 1);
    }

    /**
     * 拖住
     *
     * @param viewHolder
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // Edit mode is switched on first so the rows redraw with remove icons before dragging
        // starts.
        setEditMode(true);
        touchHelper.startDrag(viewHolder);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<ChannelEntity> getChannelList() {
        return channelList;
    }

    public List<ChannelEntity> getExtendList() {
        return extendList;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public TouchHelper getTouchHelper() {
        return touchHelper;
    }

    public void setPresenter(ChannelListPresenter presenter) {
        this.presenter = presenter;
    }

    public ChannelListPresenter getPresenter() {
        return presenter;
    }

    /**
     * One grid cell; it keeps the adapter to reach both lists, the presenter and the TouchHelper.
     */
    static class ChannelItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.row_name)
        TextView rowName;
        @BindView(R.id.row_icon)
        ImageView rowIcon;
        @BindView(R.id.row_container)
        LinearLayout rowContainer;
        /**
         * Time of the last ACTION_DOWN in edit mode, reset to 0 on up or cancel.
         */
        private long lastTouchTime;
        ChannelAdapter adapter;

        @OnClick(R.id.row_icon)
        void remove() {
            final int position = getAdapterPosition();
            // Only removable working channels react; in edit mode the entity moves to the front of
            // the extra list. With 3 working and 2 extra channels, tapping position 2 takes
            // working index 1 and leaves 2 working channels. It then notifies a move from 2 to 2 +
            // 2 = 4, the first extra row, which is rebound with extra styling.
            if (adapter.getItemViewType(position) == VIEW_TYPE_ITEM_EXTEND_CHANNEL) {
                ChannelEntity entity = adapter.getChannelList().get(position - 1);
                if (adapter.isEditMode()) {
                    //移动元素
                    adapter.getChannelList().remove(entity);
                    adapter.getExtendList().add(0, entity);
                    // The target position is computed after the removal, so it already counts the
                    // shorter working list.
                    adapter.notifyItemMoved(position, adapter.getChannelList().size() + 2);
                    adapter.notifyItemChanged(adapter.getChannelList().size() + 2);
                } else {
                    //点击元素
                    adapter.getPresenter().selectChannel(entity.getId());
                }
            }
        }

        @OnClick(R.id.row_container)
        void click() {
            final int position = getAdapterPosition();
            // Same move as in remove() for removable working channels, so tapping anywhere on the
            // cell works like tapping the icon.
            if (adapter.getItemViewType(position) == VIEW_TYPE_ITEM_EXTEND_CHANNEL) {
                ChannelEntity entity = adapter.getChannelList().get(position - 1);
                if (adapter.isEditMode()) {
                    //移动元素
                    adapter.getChannelList().remove(entity);
                    adapter.getExtendList().add(0, entity);
                    adapter.notifyItemMoved(position, adapter.getChannelList().size() + 2);
                    adapter.notifyItemChanged(adapter.getChannelList().size() + 2);
                } else {
                    //点击元素
                    adapter.getPresenter().selectChannel(entity.getId());
                }
            } else {
                if (adapter.getItemViewType(position) == VIEW_TYPE_BOTTOM_EXTEND_CHANNEL) {
                    // Extra channels are appended to the working list whether or not edit mode is
                    // on. With 3 working and 2 extra channels, tapping position 5 takes extra
                    // index 0 and the working list grows to 4. The row then moves to position 4,
                    // its last slot, and is rebound with working-channel styling.
                    ChannelEntity entity = adapter.getExtendList().get(position - 2 - adapter.getChannelList().size());
                    adapter.getExtendList().remove(entity);
                    adapter.getChannelList().add(entity);
                    adapter.notifyItemMoved(position, adapter.getChannelList().size());
                    adapter.notifyItemChanged(adapter.getChannelList().size());
                } else {
                    // Reached for the fixed first channel, which is only ever selected.
                    ChannelEntity entity = adapter.getChannelList().get(position - 1);
                    adapter.getPresenter().selectChannel(entity.getId());
                }
            }
        }

        @OnLongClick(R.id.row_container)
        boolean longClick() {
            // Outside edit mode, a long press enters edit mode and starts a drag; in edit mode the
            // touch listener starts drags instead. Returning false leaves the long press
            // unconsumed.
            if (!adapter.isEditMode()) {
                adapter.startDrag(this);
            }
            return false;
        }

        public ChannelItemViewHolder(View itemView, final ChannelAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            // The row is inflated with its parent and attachToRoot false, so it already has layout
            // params to resize to the computed cell width.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = adapter.getItemWidth();
            itemView.setLayoutParams(lp);
            ButterKnife.bind(this, itemView);
            rowContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // In edit mode, a removable working channel starts dragging once a move
                    // arrives more than 100 ms after the press: a press at 0 ms and a move at 150
                    // ms start the drag, while a move at 50 ms does not.
                    if (adapter.isEditMode() && adapter.getItemViewType(getAdapterPosition()) == VIEW_TYPE_ITEM_EXTEND_CHANNEL) {
                        switch (MotionEventHelper.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN:
                                lastTouchTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                lastTouchTime = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (System.currentTimeMillis() - lastTouchTime > 100) {
                                    adapter.getTouchHelper().startDrag(ChannelItemViewHolder.this);
                                }
                                break;
                        }
                    }
                    // Returning false lets clicks and long presses still reach the view.
                    return false;
                }
            });
        }
    }

    /**
     * Header row used by both headers; only the first header shows the edit button.
     */
    static class ChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.row_subtitle)
        TextView rowSubTitle;
        @BindView(R.id.edit_btn)
        TextView editBtn;
        ChannelAdapter adapter;

        @OnClick(R.id.edit_btn)
        void edit() {
            // Flips edit mode, which rebinds the header text and the working channels.
            adapter.setEditMode(!adapter.isEditMode());
        }

        public ChannelHeaderViewHolder(View itemView, final ChannelAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the bottom spacer; it has no views to bind.
     */
    static class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adapter positions are one past the working-list index, so both positions must lie in 1
        // to the list's size. For example, moving 2 to 4 takes index 1 out and inserts it at index
        // 3.
        ChannelEntity entity = channelList.get(fromPosition - 1);
        channelList.remove(fromPosition - 1);
        channelList.add(toPosition - 1, entity);
        notifyItemMoved(fromPosition, toPosition);
    }
}
