package com.quavavo.o2o.ui.imgs;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavavo.o2o.ui.imgs.vo.MenuItem;

/**
 * The drop-down of one filter tab: the tab's choices in a four-column grid over a dimmed list.
 * A choice (or a tap beside the grid) closes it; the listener hears the choice with its tab (1-based).
 */
public class FilterMenu extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(MenuItem vo, int pos);
    }

    private final MenuItemAdapter adapter;

    public FilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView grid = new RecyclerView(context);
        grid.setBackgroundColor(0xFFFFFFFF);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new MenuItemAdapter(context);
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public MenuItemAdapter getAdapter() {
        return adapter;
    }

    /** Opens the choices of the menu of tab {@code tab} (1-based). */
    public void show(int tab, MenuItem menu) {
        adapter.setSelectedPosition(tab);
        adapter.replaceItems(menu.getChildes());
        setVisibility(VISIBLE);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        adapter.setOnItemClickListener(new MenuItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem menuItem, int position) {
                setVisibility(GONE);
                listener.onItemClick(menuItem, position);
            }
        });
    }
}
