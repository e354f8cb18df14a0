/*
 * Pages fragments using titles and ids from a parallel list of categories. The two lists are
 * matched by index, and getCount uses the fragment list, so categories needs at least as many
 * entries as fragments.
 */
package com.selsavex.zixun;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsavex.zixun.model.raiders.RaidersCategoryEntity;

import java.util.List;

public class RaidersPagerAdapter extends BaseFragmentPagerAdapter {

    private final List<BaseContainerFragment> fragments;
    private final List<RaidersCategoryEntity> categories;

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public RaidersPagerAdapter(FragmentManager fm, List<BaseContainerFragment> fragments, List<RaidersCategoryEntity> categories) {
        super(fm);
        this.fragments = fragments;
        this.categories = categories;
    }

    public BaseContainerFragment getFragment(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    /**
     * FragmentPagerAdapter uses this id to name and find fragments it has already added, so
     * distinct categories need distinct ids.
     */
    @Override
    public long getItemId(int position) {
        return categories.get(position).getId();
    }
}
