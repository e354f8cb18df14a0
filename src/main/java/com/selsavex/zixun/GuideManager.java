package com.selsavex.zixun;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a newbie guide for a screen: its label (the key under which its showings are counted),
 * how many times it may show, its pages and its listener.
 */
public class GuideManager {

    final Activity activity;
    String label;
    int showCount = 1;
    final List<HighlightBuilder> pages = new ArrayList<>();
    GuideListener listener;

    private GuideManager(Activity activity) {
        this.activity = activity;
    }

    public static GuideManager with(Activity activity) {
        return new GuideManager(activity);
    }

    public GuideManager setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideManager setShowCount(int showCount) {
        this.showCount = showCount;
        return this;
    }

    public GuideManager addPage(HighlightBuilder page) {
        pages.add(page);
        return this;
    }

    public GuideManager setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideController show() {
        GuideController controller = new GuideController(this);
        controller.show();
        return controller;
    }
}
