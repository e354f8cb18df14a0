/*
 * Shows a full-screen splash advertisement with a countdown ring, then moves on to the home screen
 * either when the countdown ends or when the user taps the detail text. newIntent packs the
 * handler URL and ad id as extras, and initData reads them back. onCreate computes the scaled
 * image height. initGestureDetector then sizes the image and the decorative bottom view, starts
 * the countdown and loads the image. Both exits go through skipToHome, and the clicked flag stops
 * the countdown callback from navigating again after a tap.
 */
package com.selsavex.zixun.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.activity.WebActivity;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.RoundProgressBar;

/**
 * 开屏广告
 */

public class AdPageActivity extends BaseActivity {

    @BindView(R.id.round_bar)
    RoundProgressBar mRoundBar;
    @BindView(R.id.ad_image)
    JiaSimpleDraweeView mAdImageView;
    @BindView(R.id.img_bow)
    ImageView mImgBow;

    private String handleUrl;
    private String adId;
    /**
     * Set only by the detail tap; it blocks the countdown callback from navigating a second time
     * and tells skipToHome to also open handleUrl.
     */
    private boolean clicked;

    int adImageHeight;
    private int screenWidth;
    private int screenHeight;
    private int designHeight;

    public static Intent newIntent(Context context, String handleUrl, String adId) {
        Intent intent = new Intent(context, AdPageActivity.class);
        intent.putExtra("extra_handle_url", handleUrl);
        intent.putExtra("extra_ad_id", adId);
        return intent;
    }

    /**
     * Tapping the ring only calls its stop method; this handler does not navigate by itself.
     */
    @OnClick(R.id.round_bar)
    void stop() {
        mRoundBar.stop();
    }

    @OnClick(R.id.tv_goto_detail)
    void clickImage() {
        // The guard makes repeated taps navigate once; clicked must be true before skipToHome runs
        // so that it also opens the ad's URL.
        if (!clicked) {
            clicked = true;
            mAdImageView.setClickable(false);
            skipToHome();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        if (!MyApp.getInstance().isBooted()) {
            startActivity(HomeActivity.createIntent(AdPageActivity.this));
            AdPageActivity.this.finish();
        }
        screenWidth = DensityUtils.getScreenWidth();
        screenHeight = DensityUtils.getScreenHeight();
        designHeight = 1334;
        // Scales a 750 by 1334 design to the screen width; multiplying before dividing keeps
        // integer precision, e.g. a 1080 px wide screen gives 1080 * 1334 / 750 = 1920 px.
        adImageHeight = screenWidth * designHeight / 750;

        super.onCreate(savedInstanceState);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad_page;
    }

    @Override
    public void initGestureDetector() {

        mRoundBar.start();
        mRoundBar.setOnProcessFinishListener(new RoundProgressBar.OnLoadingFinishListener() {
            @Override
            public void finishLoading() {
                if (!clicked) {  // 回调跳转
                    skipToHome();
                }
            }
        });

        /*图片大小适配*/
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, adImageHeight);
        mAdImageView.setLayoutParams(lp);

        // If the scaled image is shorter than the screen, the bow view shows in the leftover
        // strip; it is resized to exactly that gap only when the gap is at least 110dp, otherwise
        // it keeps its layout size. E.g. a 2340 px screen with a 1920 px image leaves a 420 px
        // gap.
        if (screenHeight - adImageHeight > 0) {
            mImgBow.setVisibility(View.VISIBLE);
            if (screenHeight - adImageHeight >= DensityUtils.dp2px(110f)) {  //中间空间至少放110dp
                mImgBow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenHeight - adImageHeight, Gravity.BOTTOM));
            }
        } else {
            mImgBow.setVisibility(View.GONE);
        }

        // Loading is posted to the ring's queue so it runs after this setup; the null check covers
        // the view field having been cleared before the runnable executes.
        mRoundBar.post(new Runnable() {
            @Override
            public void run() {
                if (null != mAdImageView) {
                    mAdImageView.setLocalImage(MyApp.getInstance().getAccessToken());
                }
            }
        });

        // Marks the flag for this ad id as set, so it stays true once the page has run.
        if (!AppPrefs.getFlag(adId)) {
            AppPrefs.setFlag(adId, true);
        }

    }

    @Override
    public String getPageName() {
        return "page_ad";
    }

    @Override
    public void initData() {
        handleUrl = getIntent().getStringExtra("extra_handle_url");
        adId = getIntent().getStringExtra("extra_ad_id");
    }

    private void skipToHome() {
        startActivity(HomeActivity.createIntent(this));
        // Home is always started first; the ad's web page is stacked on top only after a user tap
        // and only when a URL was supplied.
        if (clicked && !TextUtils.isEmpty(handleUrl)) {
            startActivity(WebActivity.buildIntent(this, handleUrl));
        }
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }

}
