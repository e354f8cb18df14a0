package com.selsavex.zixun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text block of the post editor. While it is empty, a block after the first (whose hint says
 * what to write) shows a short grey mark where the text will start, so the empty block is seen.
 */
public class HitEditView extends EditText {
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showIcon;

    public HitEditView(Context context) {
        this(context, null);
    }

    public HitEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconPaint.setColor(0xffcccccc);
        iconPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showIcon && getText().length() == 0) {
            float x = getPaddingLeft() + iconPaint.getStrokeWidth();
            float top = getPaddingTop();
            canvas.drawLine(x, top, x, top + getLineHeight(), iconPaint);
        }
    }
}
