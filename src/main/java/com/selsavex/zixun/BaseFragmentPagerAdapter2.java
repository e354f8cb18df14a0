package com.selsavex.zixun;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter that keeps only the pages near the current one and saves the state of the others.
 * Subclasses build a page either in getItem or in getFragment.
 */
public abstract class BaseFragmentPagerAdapter2 extends FragmentStatePagerAdapter {

    public BaseFragmentPagerAdapter2(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public Fragment getFragment(int position) {
        throw new UnsupportedOperationException(getClass().getName() + " builds no page " + position);
    }
}
