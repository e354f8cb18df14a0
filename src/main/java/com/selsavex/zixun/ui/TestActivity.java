/*
 * Demonstrates a button menu that expands and collapses. Tapping add shrinks and hides the add
 * button. The container then expands while the post and video buttons zoom in one after another.
 * Tapping close fades and hides the container, then zooms the add button back in. Each animation
 * set removes its listeners when it ends.
 */
package com.selsavex.zixun.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.AnimationUtil;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseActivity;

public class TestActivity extends BaseActivity {

    @BindView(R.id.add_btn) ImageView addBtn;
    @BindView(R.id.view_container) LinearLayout mContainer;
    @BindView(R.id.edit_btn) ImageView postBtn;
    @BindView(R.id.video_btn) ImageView videoBtn;
    @BindView(R.id.icon_close) ImageView closeBtn;

    @Override public void initData() {

    }

    @Override public void initGestureDetector() {

    }

    /**
     * The add button is hidden only after its zoom-out ends, and the menu opens from that same
     * callback, so the two never overlap.
     */
    @OnClick(R.id.add_btn) void expandBtn() {
        final AnimatorSet animatorSet = AnimationUtil.zoomOut(addBtn);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                addBtn.setVisibility(View.GONE);
                showButtons();
                animatorSet.removeAllListeners();
            }
        });
        animatorSet.start();
    }

    @OnClick(R.id.icon_close) void collapse() {
        // ViewPropertyAnimator starts on the next frame without a start() call. The listener set
        // here stays on the container's animator until another one replaces it.
        final ViewPropertyAnimator animator = mContainer.animate();
        animator.alpha(0.f);
        animator.setDuration(500);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                mContainer.setVisibility(View.GONE);
                hideAddButton();
            }
        });
    }

    private void showButtons() {
        // The container is expanded toward 139dp converted to pixels. The post button starts
        // zooming 300ms and the video button 500ms after the set begins.
        final AnimatorSet animatorSet = AnimationUtil.expand(mContainer, DensityUtils.dp2px(139.f));
        final AnimatorSet postAnimatorSet = AnimationUtil.zoomIn(postBtn);
        postAnimatorSet.setStartDelay(300);

        final AnimatorSet videoAnimatorSet = AnimationUtil.zoomIn(videoBtn);
        videoAnimatorSet.setStartDelay(500);

        // Nesting the two zoom sets makes their delays count from the start of the expand.
        animatorSet.playTogether(postAnimatorSet, videoAnimatorSet);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            // The container becomes visible as the expansion starts, so it is seen while growing.
            @Override public void onAnimationStart(Animator animation) {
                mContainer.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
                animatorSet.removeAllListeners();
            }
        });
        animatorSet.start();
    }

    private void hideAddButton() {
        // Brings the add button back with the same zoom-in used for the menu buttons, making it
        // visible as the animation starts.
        final AnimatorSet animatorSet = AnimationUtil.zoomIn(addBtn);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                addBtn.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
                animatorSet.removeAllListeners();
            }
        });
        animatorSet.start();
    }

    @Override public int getLayoutId() {
        return R.layout.activity_test;
    }
}
