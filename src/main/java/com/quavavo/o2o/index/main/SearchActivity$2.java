package com.quavavo.o2o.index.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

final class SearchActivity$2 implements TextWatcher {
    final SearchActivity activity;

    SearchActivity$2(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Log.i("info", "文字发生改变：" + charSequence);
        if (!activity.lastInput.equals(charSequence.toString())) {
            activity.lastInput = charSequence.toString();
            activity.emptyStateView.setVisibility(TextUtils.isEmpty(activity.searchEdit.getText().toString().trim()) ? View.VISIBLE : View.GONE);
            activity.requestSuggestions(charSequence.toString());
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        activity.emptyStateView.setVisibility(TextUtils.isEmpty(activity.searchEdit.getText().toString().trim()) ? View.VISIBLE : View.GONE);
    }
}
