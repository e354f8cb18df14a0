/*
 * Fills in pinyin and an initial-letter group for each city, either synchronously or on a
 * background thread that posts the result to the main looper. The output keeps the input order and
 * holds the same CityInfo objects, now updated.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.widget.sortlistview.CharacterParser;
import com.quavavo.o2o.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class CitySorter {

    private Context context;

    public CitySorter(Context context) {
        this.context = context;
    }

    public interface CitySortCallback {

        void onCitiesSorted(List<CityInfo> cities);
    }

    public void sortCitiesAsync(final List<CityInfo> cities, final CitySortCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no callback, no work is done and nothing is posted.
                if (callback != null) {
                    final List<CityInfo> cs = sortCities(cities);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCitiesSorted(cs);
                        }
                    });
                }
            }
        }, "thread-city-compositor").start();
    }

    /**
     * A null list yields an empty list.
     */
    public List<CityInfo> sortCities(final List<CityInfo> cities) {
        List<CityInfo> sortedCities = new ArrayList<>();
        if (cities != null) {
            final CharacterParser characterParser = CharacterParser.getInstance();
            String pinyin;
            for (int i = 0; i < cities.size(); i++) {
                CityInfo cityInfo = cities.get(i);
                // 汉字转换成拼音
                try {
                    // Any failure from PinyinHelper falls back to CharacterParser for the same
                    // name.
                    pinyin = PinyinHelper.exec(context, cityInfo.getCityName(), "#");
                } catch (Throwable e) {
                    pinyin = characterParser.getSelling(cityInfo.getCityName());
                }
                // The pinyin is stored lowercase, while the group letter is uppercase.
                cityInfo.setCityPy(pinyin.toLowerCase());
                // The group comes from the first pinyin letter: "beijing" gives "B", while a first
                // character outside A to Z gives "#".
                final String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    cityInfo.setGroupName(sortString.toUpperCase());
                } else {
                    cityInfo.setGroupName("#");
                }
                sortedCities.add(cityInfo);
            }
        }
        return sortedCities;
    }
}
