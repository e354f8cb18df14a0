/*
 * Launch screen that plays a light-ray sweep and a cover zoom, then routes the user onward. On
 * first run it opens the user-label screen; otherwise it opens an ad page or home. onCreate
 * finishes a redundant launcher instance. initData does start-up bookkeeping. initGestureDetector
 * posts both animations so they run after layout. The end of the cover animation triggers
 * navigation. That animation is paused in onStop and resumed in onStart, so the next screen is not
 * opened while the splash is hidden.
 */
package com.selsavex.zixun.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;

import com.selsavex.zixun.AdSplashTask;
import com.selsavex.zixun.DeviceIdHelper;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.SettingsStore;
import com.selsavex.zixun.model.AdEntity;
import com.selsavex.zixun.service.BackgroundTaskService;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.ui.userlabel.UserLabelActivity;
import com.quavavo.o2o.pro.R;
import com.segment.analytics.ObjectInfo;
import com.segment.analytics.internal.Utils;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.ray) ImageView mRayView;
    @BindView(R.id.slogan) ImageView mSloganView;
    @BindView(R.id.image_view) ImageView mCoverImageView;
    @BindView(R.id.view_stub) ViewStub mViewStub;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A MAIN/LAUNCHER intent arriving when this is not the task root means the app is already
        // running. Finishing returns the user to the existing task instead of stacking another
        // splash.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(intentAction)) {
                    finish();
                }
            }
        }
    }

    @Override public void initData() {
        // A non-empty "extra_url" extra is handed to setNickname on the app instance.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_url"))) {
            MyApp.getInstance().setNickname(getIntent().getStringExtra("extra_url"));
        }
        // Queues AdSplashTask through the background service with no arguments.
        BackgroundTaskService.schedule(MyApp.getAppContext(), AdSplashTask.class, null);
        trackAppBegin();
        MyApp.getInstance().setPrivacyAccepted(true);
    }

    @Override public void initGestureDetector() {
        // Posting defers both animations until the views are laid out, so the measured widths used
        // by animateRay are not zero.
        mRayView.post(this::animateRay);

        mCoverImageView.post(this::animateCover);
    }

    private void animateRay() {
        if (mRayView == null || mSloganView == null) return;

        // Slides the ray from half its own width to past the slogan's right edge. For a 100px ray
        // and a 600px slogan, it moves from 50 to 700 pixels.
        final ObjectAnimator animator = ObjectAnimator
                .ofFloat(mRayView, "translationX", mRayView.getMeasuredWidth() / 2, mSloganView.getMeasuredWidth() + mRayView.getMeasuredWidth());

        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        // Starts 400ms after start() and runs 1500ms, finishing about 1900ms in.
        animator.setStartDelay(400);
        animator.start();
    }

    private void animateCover() {

        final AnimatorSet animatorSet = new AnimatorSet();
        // Kept in a field so onStart and onStop can resume and pause this set.
        mCoverAnimator = animatorSet;

        // Doubles the cover's size on both axes while fading it from half to full opacity, all at
        // once.
        animatorSet.playTogether(ObjectAnimator
                        .ofFloat(mCoverImageView, "scaleY", 1.f, 2.f),
                ObjectAnimator
                        .ofFloat(mCoverImageView, "scaleX", 1.f, 2.f),
                ObjectAnimator
                        .ofFloat(mCoverImageView, "alpha", .5f, 1.f));

        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                navigateAfterSplash();
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        // Waits 1500ms if READ_PHONE_STATE is granted, otherwise 3000ms, so the splash lasts
        // 3000ms or 4500ms before navigating.
        animatorSet.setStartDelay(DeviceIdHelper.hasPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE) ? 1500 : 3000);
        animatorSet.start();
    }

    /** The zoom that leads on; held while the splash is left (stopped), so nothing opens behind the user. */
    private AnimatorSet mCoverAnimator;

    @Override protected void onStart() {
        super.onStart();
        // On the first onStart the field is still null because the set is created only from the
        // posted runnable.
        if (mCoverAnimator != null) mCoverAnimator.resume();
    }

    @Override protected void onStop() {
        super.onStop();
        if (mCoverAnimator != null) mCoverAnimator.pause();
    }

    /**
     * Navigate after splash.
     */
    private void navigateAfterSplash() {
        // The flag is set before leaving, so the label screen is shown only on the first run.
        if (SettingsStore.hasShownUserLabel()) {
            navigateToHomeOrAd();
        } else {
            SettingsStore.setUserLabelShown();
            startActivity(UserLabelActivity.createIntent(SplashActivity.this));
            finish();
        }
    }

    private void navigateToHomeOrAd() {
        final AdEntity.AdItem adItem = AppPrefs.getAdItem(this);
        final Intent intent;
        if (null != adItem && !TextUtils.isEmpty(adItem.getImageUrl())) {
            // Round type 1 ads are shown every time. Other ads go home once their id is flagged,
            // and the flag is set when the ad is opened, so they appear once per id.
            if (adItem.getRoundType() != 1 && AppPrefs.getFlag(adItem.getId())) {
                intent = HomeActivity.createIntent(SplashActivity.this);
            } else {
                intent = AdPageActivity.newIntent(this, adItem.getAddress(), adItem
                        .getId());
                AppPrefs.setFlag(adItem.getId(), true);
            }
        } else {
            intent = HomeActivity.createIntent(SplashActivity.this);
        }
        startActivity(intent);
        // Both the home and ad routes open with the same slide transition.
        overridePendingTransition(com.selsavex.zixun.R.anim.slide_right_in, com.selsavex.zixun.R.anim.slide_left_out);
        finish();
    }

    /**
     * Sends an "app_begin" event stamped with the current time formatted as a date.
     */
    private void trackAppBegin() {
        ObjectInfo data = new ObjectInfo();
        data.put("start_time", Utils.msToDate(System.currentTimeMillis()));
        tracker.trackEvent("app_begin", getPageName(), data);
    }

    @Override public int getLayoutId() {
        return com.selsavex.zixun.R.layout.activity_splash;
    }

    /**
     * Page name passed to the tracker with the start event.
     */
    @Override public String getPageName() {
        return "page_splash";
    }
}
