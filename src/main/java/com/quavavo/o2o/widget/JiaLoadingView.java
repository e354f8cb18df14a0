/*
 * A loading overlay inflated from jia_loading_content, with an animated icon, a text line and a
 * progress bar. hideLoading() is the only way to hide it: it stops the dot ticker, hides the
 * progress bar, stops the icon animation and sets GONE through the superclass, because this
 * class's own setVisibility ignores calls. Detaching from the window also runs hideLoading().
 */
package com.quavavo.o2o.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavavo.o2o.R;

public class JiaLoadingView extends FrameLayout {

    public JiaLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public JiaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public JiaLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JiaLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    private void initViews(Context context) {
        inflate(context, R.layout.jia_loading_content, this);
        iconView = (ImageView) findViewById(R.id.loading_icon);
        // The icon's background in the layout must be an AnimationDrawable, or this cast fails
        // during construction.
        iconAnimation = (AnimationDrawable) iconView.getBackground();

        textView = (TextView) findViewById(R.id.loading_text);

        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
    }

    public void hideLoading() {
        removeCallbacks(dotsTicker);
        progressBar.setVisibility(View.GONE);
        iconAnimation.stop();
        // Goes through super because the override below discards every visibility change.
        super.setVisibility(View.GONE);
    }

    // 可见性只由 hideLoading 控制
    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticker and the animation, so no dot update reschedules itself after detach.
        hideLoading();
        super.onDetachedFromWindow();
    }

    private ImageView iconView;
    private AnimationDrawable iconAnimation;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Each run posts a text update of the fixed prefix plus dotIndex % 3 dots, then schedules
     * itself again 500 ms later until hideLoading removes it; dotIndex 0, 1, 2, 3 gives 0, 1, 2, 0
     * dots.
     */
    final Runnable dotsTicker = new Runnable() {
        int dotIndex = 0;
        private final char[] dots = new char[]{'.', '.', '.'};

        @Override
        public void run() {
            if (textView != null) {
                textView.post(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        textView.setText("\u52aa\u529b\u52a0\u8f7d\u4e2d" + new String(dots, 0, (dotIndex++) % dots.length));
                    }
                });
            }
            postDelayed(dotsTicker, 500);
        }
    };
}
