/*
 * Keeps a local table of cities in step with a remote list. loadCities fetches the list through
 * QPIManager, turns each row into a SortModelBean and replaces the whole table. hasCities tells
 * callers whether any cached rows exist yet. Both methods work on the one helper taken from
 * QuavavoDBHelper in the constructor.
 */
package com.quavavo.o2o.index;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.tuangou.SortModelBean;
import com.quavavo.o2o.util.db.QuavavoDBHelper;

import info.breezes.orm.SimpleOrmSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public final class CityService {
    private SimpleOrmSQLiteHelper db;

    public CityService() {
        db = QuavavoDBHelper.getInstance();
    }

    /**
     * Returns true only when the query yields at least one row; a null list, an empty table or any
     * throwable from the query all give false.
     */
    public final boolean hasCities() {
        boolean result = false;
        try {
            List<SortModelBean> cities = db.query(SortModelBean.class).toList();
            if (cities != null && cities.size() > 0) {
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public final void loadCities(final Activity activity) {
        final String url = "http://h5.m.homecity.example/city/get_all_city";
        QPIManager.fetchCartCount(activity, url, new ApiResultListener() {
            @Override
            public void onResult(QOpenResult response) {
                String resultStr = response.rawResponse;
                // A failed call or an empty body leaves the stored cities untouched and calls
                // nothing on the helper.
                if (response.success() && !TextUtils.isEmpty(resultStr)) {
                	try {
            			JSONObject jsonOject = JSON.parseObject(resultStr);
            			JSONArray arrys = jsonOject.getJSONArray("list");
            			List<SortModelBean> cities = new ArrayList<SortModelBean>();
            			SortModelBean city;
            			JSONObject row;

            			// Each row's area_name and areaflag are trimmed, so a row missing either
            			// key throws here and jumps to the catch before the table is cleared,
            			// keeping the old rows.
            			for (int i = 0; i < arrys.size(); i++) {
            				row = (JSONObject) arrys.get(i);
            				city = new SortModelBean();
            				city.setAreaname(row.getString("area_name").trim());
            				city.setTag(row.getString("areaflag").trim());
            				cities.add(city);
            			}

            			// Clearing before inserting makes the stored set exactly the fetched list;
            			// if insertAll throws after the clear, the table is left empty.
            			db.clear(SortModelBean.class);
            			SortModelBean[] models = cities.toArray(new SortModelBean[cities.size()]);
            			db.insertAll(models);

            			if (db != null) {
            				db.a(jsonOject.toJSONString());
            			}
            		} catch (Throwable e) {
            			Logger.errorWithCause("CityService", e.getMessage(), e);

            			if (db != null) {
            				db.a("error");
            			}
            		}
                }
            }
        }, false);
    }
}
