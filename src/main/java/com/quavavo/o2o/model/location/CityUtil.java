/*
 * Resolves a city name to an area code from the local Areas table and records the chosen city.
 * saveCity looks up the code, then inserts or refreshes the city's LastUsedCity row. It then
 * stores the name, tag and code as temp data in DataManager before returning the code.
 */
package com.quavavo.o2o.model.location;

import android.content.Context;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.LastUsedCity;
import com.quavavo.o2o.model.main.Areas;
import com.quavavo.o2o.util.db.QuavavoDBHelper;

import info.breezes.orm.QueryAble;
import info.breezes.orm.SimpleOrmSQLiteHelper;

import java.util.HashMap;
import java.util.List;

public class CityUtil {


    public static int saveCity(Context ctx, DataManager dManager, CityInfo result){
        String cityName = result.getAreaname();
        String tag = result.getTag();
        int code = getCityCode(ctx, cityName);
        LastUsedCity lastUsedCity = QuavavoDBHelper.getInstance()
                .query(LastUsedCity.class)
                .where("cityName", result.getAreaname(),"=")
                .first();
        // An existing row only gets its timestamp bumped, so its stored code, tag and pinyin stay
        // as first saved.
        if (lastUsedCity != null){//更新时间
            lastUsedCity.timestamp = System.currentTimeMillis();
            QuavavoDBHelper.getInstance().update(lastUsedCity);
        } else { //存储
            QuavavoDBHelper.getInstance().insert(new LastUsedCity(result.getAreaname(), code, result.getTag(), result.getPinyin()));
        }
        HashMap<String, String> auth = new HashMap<>();
        auth.put("CITYNAME", cityName);
        auth.put("TAG", tag);
        // The code is stored as text, since this temp data map holds only strings.
        auth.put("CITYCODE", code + "");
        dManager.saveTempData(auth);
        return code;
    }

    public static int getCityCode(Context ctx, String cityName) {
        // A trailing 市 is dropped so the prefix match below also finds names stored without it.
        if (cityName.endsWith("市")) {
            cityName = cityName.substring(0, cityName.length() - 1);
        }
        SimpleOrmSQLiteHelper quavavoDBHelper = QuavavoDBHelper.getInstance();
        try {
            QueryAble<Areas> query = quavavoDBHelper.query(Areas.class);
            // Prefix LIKE match on the name, skipping rows whose parent is 0.
            query = query.where("name", cityName + "%", " like").and("parent", "0", "<>");
            List<Areas> cities = query.toList();
            query.close();
            if (cities != null && cities.size() > 0 && cities.get(0) != null) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).getParent() != 0) {
                        return cities.get(i).getCode();
                    }
                }
                // Reached only if no matched row has a nonzero parent; the first row's code is
                // then used.
                return cities.get(0).getCode();
            }
        } catch (Exception e) {
            Log.e("CCA", e.getMessage(), e);
            e.printStackTrace();
        }
        // Fallback code when nothing matches, cityName is null, or the query throws.
        return 10001;
    }
}
