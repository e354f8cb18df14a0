/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), written from this project's callers: a
 * vertical wheel showing five item rows with the current one in the middle; dragging turns it and, on
 * release, the row nearest the middle becomes current.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WheelVerticalView extends AbstractWheel {

    private static final int VISIBLE_ITEMS = 5;

    private final LinearLayout itemsLayout;
    private float lastY;
    private float dragOffset;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAdapterChanged() {
        itemsLayout.removeAllViews();
        for (int i = 0; i < getItemsCount(); i++) {
            View item = viewAdapter.getItem(i, null, itemsLayout);
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight()));
        }
    }

    @Override
    protected void onCurrentItemChanged() {
        dragOffset = 0;
        place();
    }

    private int itemHeight() {
        if (getHeight() > 0) {
            return getHeight() / VISIBLE_ITEMS;
        }
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).getLayoutParams().height = itemHeight();
        }
        itemsLayout.requestLayout();
        place();
    }

    /** Puts the current row (moved by the drag) in the middle and dims the others. */
    private void place() {
        int height = itemHeight();
        itemsLayout.setTranslationY(height * (VISIBLE_ITEMS / 2) - currentItem * height + dragOffset);
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).setAlpha(i == currentItem ? 1f : 0.4f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                place();
                return true;
            // Release here jumps straight to the nearest row, with no fling and no animated
            // settle; the library's wheel goes on with a fling after a quick drag and scrolls
            // smoothly to the row.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = Math.round(-dragOffset / itemHeight());
                dragOffset = 0;
                setCurrentItem(currentItem + steps);
                place();
                return true;
            default:
                return true;
        }
    }
}
