/*
 * Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout), written from this project's caller: a
 * vertical, scrolling column of tabs built from a TabLayoutAdapter; selecting a tab (a tap, or
 * setTabSelected) styles it as selected, shows its fragment in the container and tells the listeners.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub draws no selection indicator and reads no XML attributes. The real VerticalTabLayout
 * marks the selected tab with an indicator, which can be styled from layout attributes.
 */
public class VerticalTabLayout extends ScrollView {
    private final LinearLayout column;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int containerId;
    private List<Fragment> fragments;
    private int selected = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** One tab per adapter item; tab i shows fragments.get(i) in the view containerId. */
    public void setupWithFragment(FragmentManager manager, int containerId, List<Fragment> fragments, TabLayoutAdapter adapter) {
        this.fragmentManager = manager;
        this.containerId = containerId;
        this.fragments = fragments;
        column.removeAllViews();
        selected = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TabItemView tab = new TabItemView(getContext(), adapter.getTitle(i));
            if (adapter.getBackground(i) != 0) {
                tab.setBackgroundResource(adapter.getBackground(i));
            }
            tab.setOnClickListener(v -> setTabSelected(position));
            column.addView(tab, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public TabItemView getTabAt(int position) {
        return (TabItemView) column.getChildAt(position);
    }

    public void setTabSelected(int position) {
        TabItemView tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        if (position == selected) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab, position);
            }
            return;
        }
        if (selected >= 0 && getTabAt(selected) != null) {
            getTabAt(selected).setChecked(false);
        }
        selected = position;
        tab.setChecked(true);
        showFragment(position);
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            l.onTabSelected(tab, position);
        }
    }

    private void showFragment(int position) {
        if (fragmentManager == null || fragments == null || position >= fragments.size()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (i == position) {
                if (f.isAdded()) {
                    transaction.show(f);
                } else {
                    transaction.add(containerId, f);
                }
            } else if (f.isAdded()) {
                transaction.hide(f);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabItemView tab, int position);

        void onTabReselected(TabItemView tab, int position);
    }
}
