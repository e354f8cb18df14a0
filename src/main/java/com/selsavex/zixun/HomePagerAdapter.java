/*
 * Supplies the home screen's tab fragments by position and remembers which fragment instance the
 * pager actually attached at each position. createFragment builds a new fragment for a position.
 * instantiateItem stores whatever the superclass returns, new or restored, in the fragments array
 * that getFragment reads. Titles are looked up through the context from TITLES, and every tab
 * shares one icon.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsavex.zixun.ui.home.HomeFragment;
import com.selsavex.zixun.ui.home.SecondTabFragment;
import com.selsavex.zixun.ui.home.ThirdTabFragment;
import com.selsavex.zixun.ui.home.user.MeFragment;

/**
 * The home screen's four tabs, in the order of HomeActivity.tabKeys: "index" (home feed),
 * "tab_zzx" (decoration web page), "tab_inspiration" (inspiration web page) and "tab_mine" (me).
 */
public class HomePagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * The length of TITLES sets both the tab count and the size of the fragments array, so a new
     * tab needs a title here and a case in createFragment.
     */
    private static final int[] TITLES = {R.string.home, R.string.tab_zhuangxiu, R.string.tab_inspiration,
            R.string.tab_mine};

    private final Context context;
    /**
     * Slots are filled only by instantiateItem, so a slot stays null until the pager has
     * instantiated that position.
     */
    private final Fragment[] fragments = new Fragment[TITLES.length];

    public HomePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return HomeFragment.newInstance();
            case 1:
                return new SecondTabFragment();
            case 2:
                return new ThirdTabFragment();
            default:
                // The default case covers position 3 and any other index, so an unexpected
                // position still yields a MeFragment.
                return MeFragment.newInstance();
        }
    }

    /** Also keeps the fragment the manager restored, so getFragment answers the one shown. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    public Fragment getFragment(int position) {
        // Returns null for a position not yet instantiated, and throws
        // ArrayIndexOutOfBoundsException for an index of 4 or more.
        return fragments[position];
    }

    @Override
    public String getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }

    public int getPageIcon(int position) {
        // The position is ignored, so every tab gets the same drawable.
        return R.drawable.home_tab_icon;
    }
}
