/*
 * Shows strings as checkable text cells and tracks one selected string by value. A tap calls
 * setSelected with the cell's text, which calls c for the previous and new selection's indices. It
 * then reports position, displayType and the selection to the OnTypeSelectListener. With
 * displayType 4, cells whose text is a key in ImgCategoryConstants.colorResIds show a state-based
 * image background instead of text.
 */
package com.quavavo.o2o.ui.imgs.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.adapter.ListRecyclerAdapter;
import com.quavavo.o2o.ui.imgs.ImgCategoryConstants;

public final class TypeTextAdapter
		extends ListRecyclerAdapter<String> {
	private final LayoutInflater inflater;
	int displayType;
	/**
	 * Matched by equals, not by position, so duplicate strings all appear checked; null means
	 * nothing is selected.
	 */
	String selected;
	
	public TypeTextAdapter(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setDisplayType(int type) {
		displayType = type;
	}
	
	public void setSelected(String text) {
		// Indices come from indexOf, so only the first occurrence of a string goes to c, and a
		// string not in items skips the call.
		if (selected != null) {
			int oldSi = items.indexOf(selected);
			if (oldSi != -1) {
				c(oldSi);
			}
		}
		selected = text;
		int si = items.indexOf(selected);
		if (si != -1) {
			c(si);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = this.inflater.inflate(R.layout.item_types_text, parent, false);
		final ViewHolder<String> holder = new ViewHolder<>(v);
		return holder;
	}
	
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ViewHolder<String> viewHolder = (ViewHolder<String>) holder;
		final CheckedTextView tv = (CheckedTextView) viewHolder.findView(R.id.text);
		final String item = this.items.get(position);
		tv.setChecked(selected != null && selected.equals(item));

    if (displayType == 4) {
			//类型4以图片作为背景
			final Integer colorId = ImgCategoryConstants.colorResIds.get(item);
			// Text is cleared, so only the image background shows.
			tv.setText(null);
			if (colorId != null) {
				// Any key in colorResIds needs an entry in colorSmallResIds too, since that value
				// is unboxed for getDrawable below.
				StateListDrawable stateDrawable = new StateListDrawable();
				// StateListDrawable uses the first matching state, so checked and pressed come
				// before the empty state set, which matches anything.
				stateDrawable.addState(new int[]{android.R.attr.state_checked},
						context.getResources().getDrawable(ImgCategoryConstants.colorSmallResIds.get(item)));
				stateDrawable.addState(new int[]{android.R.attr.state_pressed},
						context.getResources().getDrawable(ImgCategoryConstants.colorSmallResIds.get(item)));
				stateDrawable.addState(new int[]{}, context.getResources().getDrawable(colorId));
				tv.setBackgroundDrawable(stateDrawable);
			} else {
				tv.setBackgroundResource(R.drawable.bg_item_card);
				tv.setText(item);
			}
		} else {
			tv.setBackgroundResource(R.drawable.bg_item_card);
			tv.setText(item);
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setSelected(item);
				if (listener != null) {
					// position is the value captured when this row was bound.
					listener.onTypeSelected(position, displayType, selected);
				}
			}
		});
	}
	
	OnTypeSelectListener listener;
	
	public void setOnTypeSelectListener(OnTypeSelectListener listener) {
		this.listener = listener;
	}
	
	public interface OnTypeSelectListener {
		void onTypeSelected(final int index, final int type, final String data);
	}
}
