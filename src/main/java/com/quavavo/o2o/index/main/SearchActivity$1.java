package com.quavavo.o2o.index.main;

import android.text.TextUtils;

import com.quavavo.o2o.widget.ClearEditText;

final class SearchActivity$1 implements ClearEditText.OnClearListener {
    final SearchActivity activity;

    SearchActivity$1(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClear(String s) {
        if (TextUtils.isEmpty(s)) {
            activity.hideSuggestions();
        }
    }
}
