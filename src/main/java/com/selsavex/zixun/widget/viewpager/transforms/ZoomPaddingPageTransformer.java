package com.selsavex.zixun.widget.viewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the pages beside the centred one of a ViewPager with side padding, so its
 * neighbours show smaller at the edges.
 */
public class ZoomPaddingPageTransformer implements ViewPager.PageTransformer {

    private final float minScale;
    private final float minAlpha;

    public ZoomPaddingPageTransformer(float minScale, float minAlpha) {
        this.minScale = minScale;
        this.minAlpha = minAlpha;
    }

    @Override
    public void transformPage(View page, float position) {
        // With side padding the centred page starts at paddingLeft, not at 0.
        if (page.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) page.getParent();
            float clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            if (clientWidth > 0) {
                position -= pager.getPaddingLeft() / clientWidth;
            }
        }
        float offset = Math.min(1f, Math.abs(position));
        page.setScaleY(1 - (1 - minScale) * offset);
        page.setAlpha(1 - (1 - minAlpha) * offset);
    }
}
