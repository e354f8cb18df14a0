package com.quavavo.o2o.index.main;

import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.link.UrlRouter;
import com.quavavo.o2o.util2.KeyboardUtil;

final class SearchActivity$3 implements View.OnKeyListener {
    final SearchActivity activity;

    SearchActivity$3(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (i == 66 && keyEvent.getAction() == 0) {
            activity.hideSuggestions();
            if (!TextUtils.isEmpty(activity.searchEdit.getText().toString().trim())) {
                activity.setLoading(true, true);
                UrlRouter.open(activity, "http://h5.mobile.example/Search/index?city=@city&key=" + Uri.encode(activity.searchEdit.getText().toString().trim()));
                AnalyticsTracker.trackEvent("SEARCH_WORD_CLICK");
            }
            KeyboardUtil.hideKeyboard(activity);
            return true;
        }
        return false;
    }
}
