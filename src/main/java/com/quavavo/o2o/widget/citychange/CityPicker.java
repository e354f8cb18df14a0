package com.quavavo.o2o.widget.citychange;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.widget.WheelPicker;

import java.util.List;

/**
 * A single wheel over a list of choices (code and name), starting on the selected code.
 */
public class CityPicker {
    /** Width of the wheel in pixels, applied by init; 0 keeps the layout's width. */
    public int width;

    private final WheelPicker wheel;
    private List<City> cities;

    public CityPicker(View wheel) {
        this.wheel = (WheelPicker) wheel;
    }

    /** Fills the wheel; false when there is nothing to choose. */
    public boolean init(Activity activity, AppCache appCache, final List<City> cities, String selectedCode) {
        if (cities == null || cities.isEmpty()) {
            return false;
        }
        this.cities = cities;
        if (width > 0) {
            ViewGroup.LayoutParams params = wheel.getLayoutParams();
            params.width = width;
            wheel.setLayoutParams(params);
        }
        wheel.setAdapter(new WheelPicker.Adapter() {
            @Override
            public int getCount() {
                return cities.size();
            }

            @Override
            public String getText(int index) {
                return cities.get(index).name;
            }
        });
        int selected = 0;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).code.equals(selectedCode)) {
                selected = i;
            }
        }
        wheel.setSelectedItemPosition(selected);
        return true;
    }

    /** The choice under the wheel's middle, or null before init. */
    public City getCity() {
        return cities == null ? null : cities.get(wheel.getCurrentItemPosition());
    }
}
