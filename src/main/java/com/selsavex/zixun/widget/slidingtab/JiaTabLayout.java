/*
 * Builds the tab titles from guide categories and hands them to the library's title-based
 * setViewPager.
 */
package com.selsavex.zixun.widget.slidingtab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.selsavex.zixun.model.raiders.RaidersCategoryEntity;

import java.util.List;

/** The sliding tab strip of the guides page: one tab per guide category, named after it. */
public class JiaTabLayout extends SlidingTabLayout {

    public JiaTabLayout(Context context) {
        super(context);
    }

    public JiaTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Titles follow the list order, so tab i is named after categories.get(i) and stands for page
     * i; the pager's pages must be in the same order.
     */
    public void setViewPager(ViewPager viewPager, List<RaidersCategoryEntity> categories) {
        String[] titles = new String[categories.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = categories.get(i).getName();
        }
        setViewPager(viewPager, titles);
    }
}
