/*
 * Sets the pinyin and the group name of every CityInfo in a list on a new thread. It then calls
 * the listener once on the activity's UI thread with the same list object, edited in place.
 */
package com.quavavo.o2o.ui.city;

import android.app.Activity;
import android.text.TextUtils;

import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.pinyin.PinyinHelper;

import java.util.List;

/**
 * Works out each city's pinyin and letter group (its first letter, "#" when not a letter) on a
 * background thread, and hands the list back on the screen's thread.
 */
public class CityListHelper {

    public interface OnParsedListener {
        void onParsed(List<CityInfo> list);
    }

    private final Activity activity;

    public CityListHelper(Activity activity) {
        this.activity = activity;
    }

    public void parseData(final List<CityInfo> list, final OnParsedListener listener) {
        new Thread("city-pinyin") {
            @Override
            public void run() {
                for (CityInfo city : list) {
                    String pinyin;
                    try {
                        // A conversion that throws falls back to "#", which also puts the city in
                        // the "#" group.
                        pinyin = PinyinHelper.exec(activity, city.getAreaname(), "#");
                    } catch (Exception e) {
                        pinyin = "#";
                    }
                    city.setPinyin(pinyin);
                    // The group is the upper-cased first character of the pinyin. An empty pinyin
                    // or any character outside A-Z maps to "#", so "beijing" gives "B".
                    String first = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
                    city.setGroupName(first.matches("[A-Z]") ? first : "#");
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onParsed(list);
                    }
                });
            }
        }.start();
    }
}
