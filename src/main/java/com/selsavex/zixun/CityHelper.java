/*
 * Records the city the user picks and, separately, the city found by location. saveCurrentCity
 * updates the timestamp of an existing recent-city row matched by pinyin, or inserts a new row. It
 * then stores the name and pinyin encrypted through AppPrefs, where getCityName and getCityPinyin
 * read them. Finally it passes the pinyin to both tracking agents. The location city uses its own
 * keys, so choosing a city never overwrites it.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.city.CityInfo;
import com.selsavex.zixun.model.city.LastUsedCityInfo;

import java.util.HashMap;

public class CityHelper {

    public static void saveCurrentCity(CityInfo cityInfo) {
        String cityName = cityInfo.getCityName();
        String pinyin = cityInfo.getPinyin();
        LastUsedCityInfo info = DatabaseHelper.getInstance().query(LastUsedCityInfo.class)
                .where("pinyin", pinyin, "=").first();
        if (info != null) {
            info.timestamp = System.currentTimeMillis();
            DatabaseHelper.getInstance().update(info);
        } else {
            DatabaseHelper.getInstance().insert(new LastUsedCityInfo(cityName, pinyin));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("CITY_NAME", cityName);
        map.put("CITY_PINYIN", pinyin);
        AppPrefs.saveEncryptedMap(map);
        // Each agent is checked for null before use, so saving still works when tracking is not
        // set up.
        if (TrackingAgent.getInstance() != null) {
            TrackingAgent.getInstance().setCity(pinyin);
        }
        PageTracker agent = MyApp.getInstance().getAnalyticsAgent();
        if (agent != null) {
            agent.setCity(pinyin);
        }
    }

    public static void saveLbsCity(String name, String pinyin) {
        HashMap<String, String> map = new HashMap<>();
        map.put("LBS_CITY_NAME", name);
        map.put("LBS_CITY_PINYIN", pinyin);
        AppPrefs.saveEncryptedMap(map);
    }

    public static String getLbsCityName() {
        return AppPrefs.getDecryptedValue("LBS_CITY_NAME");
    }

    public static String getLbsCityPinyin() {
        return AppPrefs.getDecryptedValue("LBS_CITY_PINYIN");
    }

}
