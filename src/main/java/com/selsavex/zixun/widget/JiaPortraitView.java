/*
 * Shows a circular portrait through the drawee's rounding parameters. These are rebuilt from
 * showRing and innerPadding after each change, so the two setters can be called in any order.
 */
package com.selsavex.zixun.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;

/**
 * A user's round portrait; with the ring shown (a V5 member, an author) it has a coloured border,
 * kept apart from the picture by the inner padding.
 */
public class JiaPortraitView extends JiaSimpleDraweeView {
    private static final int RING_COLOR = 0xffffc21c;

    private boolean showRing;
    private int innerPadding;

    public JiaPortraitView(Context context) {
        super(context);
        // Applied in each constructor so the portrait is round from the start, without a ring by
        // default.
        updateRounding();
    }

    public JiaPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateRounding();
    }

    public void setPortraitUrl(String url) {
        setImageUrl(url);
    }

    public void setPortraitUrl(String url, int width, int height) {
        setImageUrl(url, width, height);
    }

    public void setShowRing(boolean showRing) {
        this.showRing = showRing;
        updateRounding();
    }

    public void setInnerPadding(int innerPadding) {
        this.innerPadding = innerPadding;
        updateRounding();
    }

    private void updateRounding() {
        RoundingParams rounding = RoundingParams.asCircle();
        if (showRing) {
            // The border is 1.5dp wide, for example 3px at density 2, and the inner padding
            // applies only while the ring is shown.
            rounding.setBorder(RING_COLOR, getResources().getDisplayMetrics().density * 1.5f);
            rounding.setPadding(innerPadding);
        }
        getHierarchy().setRoundingParams(rounding);
    }
}
