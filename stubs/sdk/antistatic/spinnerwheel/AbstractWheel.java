/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), written from this project's callers: a
 * wheel of items from a WheelViewAdapter with one current item; changing listeners hear each change.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends FrameLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    protected WheelViewAdapter viewAdapter;
    protected int currentItem;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        onAdapterChanged();
        setCurrentItem(currentItem);
    }

    public int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index (kept within the items) current and tells the changing listeners when it changed. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        int newItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        int old = currentItem;
        currentItem = newItem;
        onCurrentItemChanged();
        if (old != newItem) {
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, newItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected abstract void onAdapterChanged();

    protected abstract void onCurrentItemChanged();
}
