/*
 * Draws adapter texts as rows centred on the view, with two lines framing the middle row as the
 * selection. A drag adds to a pixel offset that shifts every row. On release, the offset is
 * rounded to whole rows, the result is clamped to the list, and the offset is reset, so the wheel
 * snaps. Selecting from code uses the same clamp and reset but does not notify the listener.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of texts: the selected one sits in the middle between two indicator lines;
 * dragging turns the wheel, and on release it settles on the nearest item and tells the listener.
 */
public class WheelPicker extends View {

    public interface Adapter {
        int getCount();

        String getText(int index);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Preferred height is five rows when the parent leaves the height open.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private Adapter adapter;
    private OnItemSelectedListener listener;
    /**
     * Index of the item in the middle; it stays within 0..count-1, and is 0 when there is no
     * adapter.
     */
    private int selected;
    /**
     * Pixels dragged since the last snap; it grows as the finger moves up, which brings later
     * items toward the middle.
     */
    private float offset;
    private float lastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height is 40 dp in pixels; it is used both for layout and for turning the drag
        // offset into rows.
        itemHeight = 40 * density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#FFCCCCCC"));
        linePaint.setStrokeWidth(density);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        selected = 0;
        offset = 0;
        invalidate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the item without telling the listener. */
    public void setSelectedItemPosition(int position) {
        // Clamps into range; with no adapter, count()-1 is -1, so min gives -1 and max lifts it to
        // 0.
        selected = Math.max(0, Math.min(position, count() - 1));
        // Clearing the offset is what snaps the wheel onto the chosen row.
        offset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    /** Thickness, in dp, of the two lines around the selected item. */
    public void setvIndicator(int dp) {
        linePaint.setStrokeWidth(dp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height; at density 2, that is 5 × 80 = 400 px, subject to the
        // parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
        for (int i = 0; i < count(); i++) {
            // Centre of row i: on a 400 px view with selected 3 and offset 30 at 80 px rows, row 4
            // sits at 200 + 80 − 30 = 250.
            float y = center + (i - selected) * itemHeight - offset;
            // Rows more than one row height outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            textPaint.setColor(i == selected ? Color.parseColor("#FF333333") : Color.parseColor("#FF999999"));
            // Shifting by half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(adapter.getText(i), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds the drag to whole rows: an offset of 130 at 80 px rows rounds 1.625 to 2,
                // so from 3 the target is 5, clamped to the last index.
                int target = Math.max(0, Math.min(selected + Math.round(offset / itemHeight), count() - 1));
                boolean changed = target != selected;
                setSelectedItemPosition(target);
                if (changed && listener != null) {
                    // The listener hears only of real changes, and its data argument is the row's
                    // text.
                    listener.onItemSelected(this, adapter.getText(target), target);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
