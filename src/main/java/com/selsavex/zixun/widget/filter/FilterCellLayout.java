/*
 * Keeps a list of Tab objects in step with the tab views built in addTabs, and one open tab, the
 * selected one whose drawer is showing. A click on the open tab closes the drawer; on any other
 * tab it clears every tab, marks this one selected, lets the listener fill the drawer and then
 * opens it. When registered as the drawer's listener, the layout clears all tabs whenever the
 * drawer closes.
 */
package com.selsavex.zixun.widget.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter tabs above a list. Tapping a closed tab tells the listener (which fills the
 * drawer for that tab) and opens the drawer; tapping the open tab closes it. The tab of the open
 * drawer shows selected until the drawer closes.
 */
public class FilterCellLayout extends LinearLayout implements DrawerLayout.DrawerListener {

    public interface TrianglesLayoutClickListener {
        void onTrianglesTabViewClickToOpen(TrianglesTabView view);
    }

    /** One tab: its position in the row, its name and its triangle. */
    public static class Tab {
        /**
         * Zero-based index given in addTabs, matching the order of the views in the row.
         */
        private final int position;
        private final TrianglesTabView view;

        Tab(int position, TrianglesTabView view) {
            this.position = position;
            this.view = view;
        }

        public int getPosition() {
            return position;
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public Tab setIcon(Drawable icon) {
            // setCompoundDrawables needs bounds, so the icon is sized to its intrinsic size, which
            // for a FilterCellDrawable is the size it was built with. Placed right of the text,
            // the icon takes the view's state, so selecting the tab turns its triangle up.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            view.setCompoundDrawables(null, null, icon, null);
            return this;
        }
    }

    public static class TrianglesTabView extends TextView {
        /**
         * Set by addTabs right after the view is built; a view made elsewhere returns null.
         */
        private Tab tab;

        public TrianglesTabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setTextSize(14);
            setTextColor(0xFF333333);
            setCompoundDrawablePadding((int) (4 * context.getResources().getDisplayMetrics().density));
        }

        public Tab getTab() {
            return tab;
        }
    }

    /**
     * Index i holds the tab at position i; emptied and rebuilt on each addTabs.
     */
    private final List<Tab> tabs = new ArrayList<>();
    private TrianglesLayoutClickListener listener;
    private BackEnableNavigationDrawer drawer;
    /**
     * The view whose drawer is open, or null while every tab is closed.
     */
    private TrianglesTabView openTab;
    private boolean wrapContent;

    public FilterCellLayout(Context context) {
        this(context, null);
    }

    public FilterCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTrianglesLayoutClickListener(TrianglesLayoutClickListener listener) {
        this.listener = listener;
    }

    public void setDrawerLayout(BackEnableNavigationDrawer drawer) {
        this.drawer = drawer;
    }

    /** Tabs as wide as their text, or (the default) sharing the row equally. */
    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    /** Replaces the tabs by count new ones, to be named through getTabs(). */
    public void addTabs(int count) {
        // Old views, tabs and the open mark are all dropped, so a count of 0 leaves an empty row.
        removeAllViews();
        tabs.clear();
        openTab = null;
        for (int i = 0; i < count; i++) {
            final TrianglesTabView view = new TrianglesTabView(getContext());
            view.tab = new Tab(i, view);
            tabs.add(view.tab);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(view);
                }
            });
            // wrapContent is read only here, so setWrapContent takes effect on the next addTabs.
            LayoutParams params = wrapContent
                    ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(view, params);
        }
    }

    private void onTabClick(TrianglesTabView view) {
        // Taps are ignored while the row itself is disabled, though the tab views stay enabled.
        if (!isEnabled()) return;
        // Tapping the open tab closes the drawer; the tabs are also reset here, since
        // onDrawerClosed runs only if this layout is the drawer's listener.
        if (openTab == view) {
            if (drawer != null) drawer.closeDrawer(Gravity.TOP);
            resetTabState();
            return;
        }
        // Moving from one tab straight to another clears the old selection but leaves the drawer
        // open; openDrawer then returns early, so the listener below only changes the drawer's
        // content.
        resetTabState();
        openTab = view;
        view.setSelected(true);
        // The listener fills the drawer before it opens, so the new tab's content shows at once.
        if (listener != null) listener.onTrianglesTabViewClickToOpen(view);
        if (drawer != null) drawer.openDrawer(Gravity.TOP);
    }

    /** Shows every tab closed. */
    public void resetTabState() {
        openTab = null;
        for (Tab tab : tabs) {
            tab.view.setSelected(false);
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        // Clears the selection whenever the drawer closes, by a tab or the back key, so every
        // triangle points down again.
        resetTabState();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
