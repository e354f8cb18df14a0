/*
 * Hosts a five-tab question-and-answer home page, in which a radio group and a pager mirror each
 * other's selection. initView builds the tab list, wires the radio group to move the pager, and
 * sets the adapter that creates one list fragment per tab. onPageSelected moves the checked radio
 * button and sends leave and enter tracking calls to the outgoing and incoming page fragments. The
 * adapter records each fragment the pager instantiates so that onPageSelected can reach those
 * fragments by index.
 */
package com.selsavex.zixun.ui.qa.fragment;

import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.selsavex.zixun.R;
import com.selsavex.zixun.HeadNavigationListener;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.BaseFragmentPagerAdapter;
import com.selsavex.zixun.widget.viewpager.JiaViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QAHomePageFragment extends BaseContainerFragment implements ViewPager.OnPageChangeListener {

    /**
     * Radio button ids in pager order: index i is both the button for page i and the number of
     * tabs built in initView.
     */
    private static int sRadioButtonIds[] = new int[]{
            R.id.radio_btn1,
            R.id.radio_btn2,
            R.id.radio_btn3,
            R.id.radio_btn4,
            R.id.radio_btn5};
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    @BindView(R.id.view_pager)
    JiaViewPager mViewPager;
    /**
     * Index of the page last reported as entered; it starts at 0 because the first page is the one
     * shown when the pager opens.
     */
    private int currentPage = 0;
    private List<QAHomeTab> tabs;
    private QAHomePagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qa_home_page;
    }

    @Override
    public void initView() {
        // Builds one tab per radio button id, so adding a button id without a matching case leaves
        // that tab with position 0 and no title.
        tabs = new ArrayList<>();
        for (int i = 0; i < sRadioButtonIds.length; i++) {
            QAHomeTab tab = new QAHomeTab();
            switch (i) {
                case 0:
                    tab.setPosition(0);
                    tab.setTitle("热门回答");
                    break;
                case 1:
                    tab.setPosition(1);
                    tab.setTitle("装修设计");
                    break;
                case 2:
                    // The position a tab carries is not always its index: the third tab carries 3
                    // and the fourth carries 2.
                    tab.setPosition(3);
                    tab.setTitle("建材挑选");
                    break;
                case 3:
                    tab.setPosition(2);
                    tab.setTitle("家具软装");
                    break;
                case 4:
                    tab.setPosition(4);
                    tab.setTitle("家店选购");
                    break;
            }
            tabs.add(tab);
        }
        // Bolds the checked button at 15sp, resets every other button to normal 12sp, then moves
        // the pager to the matching page.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int rid : sRadioButtonIds) {
                if (rid != checkedId) {
                    RadioButton radioButton = group.findViewById(rid);
                    radioButton.setTypeface(null, Typeface.NORMAL);
                    radioButton.setTextSize(12f);
                }
            }
            RadioButton checkRadioButton = (RadioButton) group.findViewById(checkedId);
            checkRadioButton.setTypeface(null, Typeface.BOLD);
            checkRadioButton.setTextSize(15f);
            // Maps the checked id back to a page index by binary search, which finds the right
            // index only while sRadioButtonIds stays in ascending order.
            mViewPager.setCurrentItem(Arrays.binarySearch(sRadioButtonIds, checkedId));
        });
        mViewPager.addOnPageChangeListener(this);
        pagerAdapter = new QAHomePagerAdapter(getChildFragmentManager(), tabs);
        mViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radio group in step when the page changes by swiping; checking a button runs
        // the listener above, which asks the pager for the page it already shows.
        mRadioGroup.check(sRadioButtonIds[position]);

        try {
            // Tracking runs only on a real change, so reselecting the current page sends no calls.
            // If either page has not been instantiated, getFragmentAt returns null, the call
            // throws, the exception is printed and currentPage keeps its old value.
            if (currentPage != position) {
                ((HeadNavigationListener) pagerAdapter.getFragmentAt(currentPage)).trackPageLeave();
                ((HeadNavigationListener) pagerAdapter.getFragmentAt(position)).trackPageEnter();
                currentPage = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    static class QAHomeTab {

        private int position;
        private String title;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    static class QAHomePagerAdapter extends BaseFragmentPagerAdapter {
        private final FragmentManager fragmentManager;
        private final List<QAHomeTab> tabs;
        /**
         * Fragments keyed by page position, filled in instantiateItem; entries are overwritten but
         * never removed.
         */
        private final SparseArray<Fragment> pageFragments = new SparseArray<>();

        public QAHomePagerAdapter(final FragmentManager fragmentManager, final List<QAHomeTab> tabs) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.tabs = tabs;
        }

        @Override
        public Fragment createFragment(int position) {
            // The tab object is handed to the list fragment, so each page is built from its tab's
            // position and title.
            final Fragment fragment = QAHomeListFragment.newInstance(tabs.get(position));
            // Every page except the first is marked paused when it is created; from then on,
            // onPageSelected drives the enter and leave calls.
            if (position != 0 && fragment instanceof HeadNavigationListener) {
                ((HeadNavigationListener) fragment).markPaused();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment it already holds for this position, so the
            // map records whichever instance the pager actually uses.
            final Object item = super.instantiateItem(container, position);
            if (item instanceof Fragment) {
                pageFragments.put(position, (Fragment) item);
            }
            return item;
        }

        /**
         * Returns the fragment the pager instantiated for this page, or null when that page has not
         * been instantiated yet.
         */
        public Fragment getFragmentAt(int position) {
            return pageFragments.get(position);
        }
    }
}
