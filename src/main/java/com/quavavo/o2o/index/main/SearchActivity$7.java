package com.quavavo.o2o.index.main;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;

import java.util.List;

final class SearchActivity$7 implements ApiResultListener {
    final SearchActivity activity;

    SearchActivity$7(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(QOpenResult qOpenResult) {
        try {
            if (!qOpenResult.success() || TextUtils.isEmpty(qOpenResult.rawResponse)) {
                activity.hideSuggestions();
                return;
            }
            JSONObject jSONObject = JSON.parseObject(qOpenResult.rawResponse);
            Long localLong = jSONObject.getLong("time");
            long l = localLong != null ? localLong.longValue() : 0L;
            // ignore responses older than the last one shown
            if (l >= activity.lastSuggestTime) {
                activity.lastSuggestTime = l;
                List<String> keywordList = JSON.parseArray(jSONObject.getJSONArray("list").toString(), String.class);
                if (keywordList != null && !keywordList.isEmpty()) {
                    activity.showSuggestions(keywordList);
                    return ;
                }
                activity.hideSuggestions();
            }
        } catch (Throwable e) {
            activity.hideSuggestions();
        }
    }
}
