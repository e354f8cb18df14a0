/*
 * Pull-down header for RefreshListView: an inflated layout in contentLayout whose height the list
 * sets as the user pulls, holding an arrow, a frame-animated loading image, a hint text and a date
 * view. setState moves it through NORMAL, READY, LOADING and SUCCEED. It first chooses which image
 * shows, then runs the arrow rotation, hint text and loading animation that fit the step from the
 * old state. The content starts at zero height and sits at the bottom, so growing it reveals the
 * bottom of the layout first.
 */
package com.quavavo.o2o.listview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavo.o2o.R;

public class MyXListViewHeader extends LinearLayout {
    /**
     * Each flips the arrow by 180 degrees about its center over rotateDuration ms; fillAfter keeps
     * the end angle after the animation finishes.
     */
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    private final int rotateDuration = 180;

    private LinearLayout contentLayout;

    private ImageView loadingImage;

    private ImageView arrowImage;

    private View dateView;

    private TextView hintText;

    /**
     * Holds the last state passed to setState and starts at NORMAL.
     */
    private int state = NORMAL;

    public static final int NORMAL = 0;
    public static final int READY = 1;
    public static final int LOADING = 2;
    public static final int SUCCEED = 3;

    private AnimationDrawable loadingAnimation;

    public MyXListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public MyXListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        // Inflated without a parent and then added with those parameters; all later resizing goes
        // through contentLayout's layout parameters.
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_refresh_header, null);
        addView(contentLayout, lp);
        // Bottom gravity keeps the content's bottom edge in view while its height is less than
        // full.
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.header_arrow);
        hintText = (TextView) findViewById(R.id.header_hint);
        dateView = findViewById(R.id.header_date);

        loadingImage = (ImageView) findViewById(R.id.header_loading);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    public void setState(int newState) {
        // Repeating the current state does nothing, so calls on every touch move don't restart the
        // arrow animation.
        if (newState == state) {
            return;
        }

        // This step sets only visibility and the arrow image; the switch below handles hint text
        // and the animations that depend on the previous state.
        if (newState == LOADING) {
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
        } else if (newState == SUCCEED) {
            loadingImage.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.arrow_refresh_ok);
        } else {
            arrowImage.setImageResource(R.drawable.arrow_refresh_down);
            arrowImage.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.INVISIBLE);
        }

        switch (newState) {
            case NORMAL:
                // From READY the arrow rotates back down; from LOADING its animation is cleared;
                // from SUCCEED neither runs.
                if (state == READY) {
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                if (state == LOADING) {
                    arrowImage.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                dateView.setVisibility(View.GONE);
                if (loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                break;
            case READY:
                if (state != READY) {
                    dateView.setVisibility(View.GONE);
                    // Clears any earlier rotation so the up animation starts from 0 degrees.
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnimation);
                    hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case LOADING:
                dateView.setVisibility(View.GONE);
                hintText.setText(R.string.xlistview_header_hint_loading);
                if (!loadingAnimation.isRunning()) {
                    loadingAnimation.start();
                }
                break;
            case SUCCEED:
                hintText.setText(R.string.swipe_header_ok);
                if (loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                break;
            default:
                break;
        }

        // Updated last because the switch compares against the old value.
        state = newState;
    }

    public void setDefaultHeight() {
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(lp);
    }

    public int getState() {
        return state;
    }

    public void setVisiableHeight(int height) {
        // Negative heights, as from pulling back past the top, are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the laid-out height, which can lag behind a height just set until the next
        // layout pass.
        return contentLayout.getHeight();
    }
}
