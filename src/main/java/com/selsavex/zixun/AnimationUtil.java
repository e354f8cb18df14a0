/*
 * Builds AnimatorSet objects that the caller must start. Two of them scale a view up or down
 * around its pivot. The other two change the view's layout height between zero and a given pixel
 * height while fading its alpha. The scale sets set no duration, so they use the platform default.
 * The height animators rewrite the view's LayoutParams on every frame and remove their own
 * listeners when they end.
 */
package com.selsavex.zixun;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimationUtil {

    /**
     * Scales both axes together from half size to full size. For example, a 200px-wide view is
     * first drawn 100px wide and ends at 200px. Its layout size does not change.
     */
    public static AnimatorSet zoomIn(View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f);
        set.playTogether(scaleY, scaleX);
        return set;
    }

    /**
     * Scales both axes from full size down to 30 percent, so 200px is drawn as 60px. The view
     * keeps that scale after the set ends, until something resets scaleX and scaleY; zoomIn does,
     * since it starts from 0.5.
     */
    public static AnimatorSet zoomOut(View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.3f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.3f);
        set.playTogether(scaleY, scaleX);
        return set;
    }

    /**
     * Grows the layout height from 0 to targetHeight pixels over 800 ms while alpha rises from 0.3
     * to 1. The alpha animator keeps the default ObjectAnimator duration, so it finishes before
     * the height does. The view must already have LayoutParams, because each frame reads them.
     */
    public static AnimatorSet expand(final View v, int targetHeight) {
        AnimatorSet set = new AnimatorSet();
        final ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator ani) {
                int value = (Integer) ani.getAnimatedValue();
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = value;
                // Passing the params back through setLayoutParams requests a new layout; changing
                // the height field alone would not redraw the view.
                v.setLayoutParams(params);
            }
        });
        animator.setDuration(800);
        animator.setInterpolator(new AnimInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing both listener lists once the animator ends drops the references to the
                // view. If the set is started again afterwards, only alpha changes.
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
            }
        });
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
        set.playTogether(alpha, animator);
        return set;
    }

    /**
     * Mirror of expand: the height goes from targetHeight down to 0 and alpha from 1 to 0.3. The
     * view is left at height 0 and 0.3 alpha, not hidden.
     */
    public static AnimatorSet collapse(final View v, int targetHeight) {
        AnimatorSet set = new AnimatorSet();
        final ValueAnimator animator = ValueAnimator.ofInt(targetHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator ani) {
                int value = (Integer) ani.getAnimatedValue();
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = value;
                v.setLayoutParams(params);
            }
        });
        animator.setDuration(800);
        animator.setInterpolator(new AnimInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
            }
        });
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.3f);
        set.playTogether(alpha, animator);
        return set;
    }

}
