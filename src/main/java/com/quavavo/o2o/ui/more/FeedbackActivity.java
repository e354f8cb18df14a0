/*
 * Sets up the feedback screen: the title bar's back button and the two tab views share one click
 * handler, and a view pager holds the two pages. A tab click moves the pager to its page, and any
 * other view that reaches the handler closes the screen. Page changes go to a FeedbackPageListener
 * that is handed this screen.
 */
package com.quavavo.o2o.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;

/**
 * Feedback ("more" list): two pages, the form (FeedbackFragment: text and up to three pictures)
 * and the history with the replies (FeedbackHistoryFragment); the tabs above switch them.
 */
public class FeedbackActivity extends HeadActivity implements View.OnClickListener {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initBar();
        titleBar.setText(R.string.feedback);
        titleBack.setOnClickListener(this);
        findViewById(R.id.feedback_tab_form).setOnClickListener(this);
        findViewById(R.id.feedback_tab_history).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.feedback_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the form and 1 the history, and onClick's tab ids must use the
                // same order. getCount returns 2, so no other position is ever asked for.
                return position == 0 ? new FeedbackFragment() : new FeedbackHistoryFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.addOnPageChangeListener(new FeedbackPageListener(this));
    }

    /** The screen whose keyboard a page swipe closes. */
    Activity getKeyboardHost() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_tab_form) {
            pager.setCurrentItem(0);
        } else if (v.getId() == R.id.feedback_tab_history) {
            pager.setCurrentItem(1);
        } else {
            // Reached for the title bar's back button, the only other view given this listener, so
            // it closes the screen.
            finish();
        }
    }
}
