/*
 * An ImageView that fixes its aspect ratio from a width:height pair given in layout attributes.
 * After the normal measure pass, one measured side is kept and the other is derived from the
 * ratio. A mode attribute chooses which side is kept. The image is stretched with FIT_XY to fill
 * the resulting box.
 */
package com.quavavo.o2o.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavavo.o2o.R;

public class SmartImageView extends ImageView {

    /**
     * 宽高比宽
     */
    private int ratioWidth = 0;

    /**
     * 宽高比高
     */
    private int ratioHeight = 0;

    /**
     * 模式 0按宽度 非0按高度
     */
    private int ratioMode = 0;

    /**
     * Skips readAttributes, so both ratios stay 0 and the scale type stays at the ImageView
     * default.
     */
    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartImageView, defStyleAttr, defStyleRes);
        ratioWidth = typedArray.getDimensionPixelSize(0, ratioWidth);
        ratioHeight = typedArray.getDimensionPixelSize(1, ratioHeight);
        ratioMode = typedArray.getInt(2, ratioMode);
        typedArray.recycle();
        // FIT_XY stretches the drawable to exactly fill the size that onMeasure forces.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure runs first so the side being kept already holds its final value.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(ratioHeight > 0 && ratioWidth > 0) {
            if(ratioMode == 0) {
                // Width mode: with a measured width of 300 and a 16:9 ratio, the height is
                // round(300 / 16 × 9) = round(168.75) = 169.
                int heightM = Math.round(((float) getMeasuredWidth() / (float) ratioWidth) * ratioHeight);
                setMeasuredDimension(getMeasuredWidth(), heightM);
            } else {
                // Any non-zero mode keeps the measured height and derives the width, with the same
                // rounding as width mode.
                int widthM = Math.round(((float) getMeasuredHeight() / (float) ratioHeight) * ratioWidth);
                setMeasuredDimension(widthM, getMeasuredHeight());
            }
        }
    }
}
