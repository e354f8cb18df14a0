/*
 * Shows VideoListFragment in frameLayout and closes itself from the back icon. Both are set up in
 * initGestureDetector, and initData does nothing.
 */
package com.selsavex.zixun.ui.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseActivity;

/**
 * Hosts the video feed, VideoListFragment, under a title bar with a back button.
 */
public class VideoListActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, VideoListActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_list;
    }

    @Override
    public void initGestureDetector() {
        // iv_back must exist in activity_video_list, or setOnClickListener is called on null.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, VideoListActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        // After a recreate the fragment manager already holds the restored fragment. Adding one
        // only when none is found avoids a second copy stacked in frameLayout.
        if (getSupportFragmentManager().findFragmentById(R.id.frameLayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, new VideoListFragment()).commit();
        }
    }

    @Override
    public void initData() {

    }
}
