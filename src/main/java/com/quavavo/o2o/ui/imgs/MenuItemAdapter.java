/*
 * Binds a list of menu choices to checkable text cells and keeps the tapped choice selected. Type
 * 1 items show only a background, which switches to their pressed resource when selected; every
 * other type shows its title on a card background with its checked state. A tap runs selectItem,
 * which clears old selections and marks the tapped item, then calls the registered listener.
 */
package com.quavavo.o2o.ui.imgs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.ListRecyclerAdapter;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;

public final class MenuItemAdapter extends ListRecyclerAdapter<MenuItem> {

    private final LayoutInflater inflater;

    /**
     * Changed only by setSelectedPosition; it starts at -1, and it is what the click handler
     * passes to the listener, not the bound position.
     */
    int selectedPosition = -1;

    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(MenuItem menuItem, int position);
    }

    public MenuItemAdapter(final Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public final void setSelectedPosition(final int position) {
        selectedPosition = position;
    }

    @Override public final ViewHolder<MenuItem> onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View convertView = inflater.inflate(R.layout.item_types_text, parent, false);
        return new ViewHolder<>(convertView);
    }

    @Override public final void onBindViewHolder(final ViewHolder<MenuItem> viewHolder, int position) {
        CheckedTextView textView = viewHolder.findView(R.id.text);
        final MenuItem item = items.get(position);

        // Only type 1 reaches the image branch: inside case 2 the nested check for type 1 is
        // false, so type 2, like every other type, gets the titled text cell.
        switch (item.getType()) {
            case 1:
                if (item.getType() == 1) {
                    textView.setText("");
                    if (item.isSelected()) {
                        textView.setBackgroundResource(item.getPressResId());
                    } else {
                        textView.setBackgroundResource(item.getResId());
                    }
                } else {
                    textView.setChecked(item.isSelected());
                    textView.setBackgroundResource(R.drawable.bg_item_card);
                    textView.setText(item.getTitle());
                }
                break;

            case 2:
                if (item.getType() == 1) {
                    textView.setText("");
                    if (item.isSelected()) {
                        textView.setBackgroundResource(item.getPressResId());
                    } else {
                        textView.setBackgroundResource(item.getResId());
                    }
                } else {
                    textView.setChecked(item.isSelected());
                    textView.setBackgroundResource(R.drawable.bg_item_card);
                    textView.setText(item.getTitle());
                }
                break;

            default:
                textView.setChecked(item.isSelected());
                textView.setBackgroundResource(R.drawable.bg_item_card);
                textView.setText(item.getTitle());
                break;
        }

        // The click listener captures the item bound here, so each rebind attaches a new listener
        // for the item now at that position.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Selection is updated before the listener runs, so the listener sees the new
                // selected state.
                selectItem(item);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, selectedPosition);
                }
            }
        });
    }

    /**
     * Walks every item, deselecting any selected one and selecting each item whose id equals the
     * tapped item's, and notifies each change so the row rebinds. Tapping the already-selected
     * item deselects and reselects it in the same pass, so it stays selected; items with a
     * duplicate id are all selected.
     */
    public final void selectItem(MenuItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                items.get(i).setSelected(false);
                notifyItemChanged(i);
            }
            if (item.getId() == items.get(i).getId()) {
                items.get(i).setSelected(true);
                notifyItemChanged(i);
            }
        }
    }

    public final void setOnItemClickListener(final OnItemClickListener listener){
        this.itemClickListener = listener;
    }
}
