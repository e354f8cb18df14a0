/*
 * Shows a static app-recommendation page with swipe-back enabled, a back arrow that finishes it,
 * and item taps that open one of two fixed web addresses in whatever app handles ACTION_VIEW.
 */
package com.selsavex.zixun.activity.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selsavex.zixun.R;
import com.selsavex.zixun.activity.base.HeadActivity;

public class AppRecommendationActivity extends HeadActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.welvilio.sdk.agent.engine.external.ActivityInfo.startTraceActivity(this.getClass().getName());
        // Set before super.onCreate so EasyBackActivity builds the gesture detector during
        // creation.
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommendation);
        initView();
        com.welvilio.sdk.agent.engine.external.ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void initView() {
        // Binds the header fields; it comes after setContentView because it looks the views up in
        // that layout.
        initViews();
        titleText.setText("应用推荐");
        leftImage.setVisibility(View.VISIBLE);
        headLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnter(v,AppRecommendationActivity.class);
                activity.finish();
                com.welvilio.sdk.agent.engine.external.MethodInfo.onClickEventEnd();
            }
        });
    }

    public void onClickItem(View v) {
        String url = null;
        switch (v.getId()) {
            case R.id.app_2:
                url = "http://h5.m.shop.example/app/gallery";
                break;
            case R.id.app_3:
                url = "http://h5.m.shop.example/shanghai";
                break;
        }
        // Ids other than the two cases leave url null, so nothing is launched.
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
