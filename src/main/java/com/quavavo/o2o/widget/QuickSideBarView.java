/*
 * Shows a vertical strip of letters that splits its height evenly among the entries and marks one
 * of them in a highlight colour. The highlighted index is shared by two paths: the list side moves
 * it through setCurrPost, and the finger moves it in dispatchTouchEvent. Only the touch path
 * reports to the listener, so moving the highlight from code never fires callbacks.
 */
package com.quavavo.o2o.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter bar beside a list: touching a letter reports it (and its index) and whether the bar
 * is being touched; the current letter is highlighted.
 */
public class QuickSideBarView extends View {

    /**
     * onLetterChanged fires only when the finger reaches a valid index other than the highlighted
     * one; onLetterTouching(true) comes on ACTION_DOWN and onLetterTouching(false) on up or
     * cancel.
     */
    public interface OnSideBarListener {
        void onLetterChanged(String letter, int position);

        void onLetterTouching(boolean touching);
    }

    private List<String> letters = new ArrayList<String>();
    private OnSideBarListener listener;
    /**
     * Index of the highlighted letter, or -1 for none. Because touches compare against it,
     * touching the letter that is already highlighted reports nothing.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 sp to pixels with scaledDensity, so the letters follow the user's font
        // scale.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnQuickSideBarListener(OnSideBarListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<String> letters) {
        // The list is kept as given, not copied, and the highlight index is left as it was.
        this.letters = letters;
        invalidate();
    }

    /** Highlights the given letter (the group of the first visible row). */
    public void setCurrPost(String letter) {
        // indexOf gives -1 for an absent or null letter, which clears the highlight.
        int index = letter == null ? -1 : letters.indexOf(letter);
        if (index != choose) {
            choose = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        // Each letter gets an equal slice; for example, a height of 520 with 26 letters gives 20
        // px per letter.
        float itemHeight = getHeight() / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? 0xFFE8580C : 0xFF666666);
            // The baseline sits three quarters of the way down each slice: with 20 px slices,
            // letter 0 is at 15 and letter 1 at 35.
            canvas.drawText(letters.get(i), getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return false;
        // Maps the finger to a slice: y=250 on a 500 px bar with 26 letters gives 13. Positions
        // past the ends can give indexes outside 0..size-1, which the range check below filters
        // out.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the touch only clears the touching state; the highlight stays on the last
                // letter.
                if (listener != null) listener.onLetterTouching(false);
                return true;
            default:
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (listener != null) listener.onLetterChanged(letters.get(index), index);
                    invalidate();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onLetterTouching(true);
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
        }
    }
}
