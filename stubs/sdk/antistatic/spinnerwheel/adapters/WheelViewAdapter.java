/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), written from this project's callers: the
 * items of a wheel. The project's own adapter (com.selsavex.zixun.ArrayWheelAdapter) is to be this type.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
