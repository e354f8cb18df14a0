/*
 * Keeps a local SQLite cache of every city/area entry, stored as CityInfo rows through the ORM
 * helper. cityLoaded reports whether that cache holds any rows. requestData fetches the full list
 * asynchronously and turns each "list" element into a CityInfo through getCityList. It then
 * replaces the whole table and hands the result to the listener. The listener is called only when
 * the request succeeds with a non-empty body: it gets the re-serialized response, or the literal
 * "error" if parsing or saving throws.
 */
package com.quavavo.o2o.index;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.listener.DefaultListener;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.util.db.QuavavoDBHelper;

import info.breezes.orm.SimpleOrmSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取所有分站带缓存
 */
public class CityListService {
    /**
     * Singleton ORM helper, so every read and write here goes to the same CityInfo table.
     */
    private SimpleOrmSQLiteHelper sqLiteHelper = QuavavoDBHelper
            .getInstance();

    /**
     * True only when the query returns at least one row; any Throwable from the query, such as a
     * missing table, counts as not loaded.
     */
    public boolean cityLoaded() {
        boolean isloaded = false;
        try {
            ArrayList<CityInfo> list = sqLiteHelper.query(
                    CityInfo.class).toList();
            if (list != null && list.size() > 0) {
                isloaded = true;
            }
        } catch (Throwable e) {
        }
        return isloaded;
    }

    /**
     * dialogshow is passed as the last argument of the request helper; ctx is the Activity the
     * request runs against.
     */
    public void requestData(final Activity ctx, boolean dialogshow,
                            final DefaultListener listener) {
        QPIManager.asyncHTTPRequest(ctx, "http://h5.m.example/city/get_all_city", null,
                new ApiResultListener() {
                    @Override
                    public void onResult(QOpenResult result) {
                        // A failed request or an empty body falls through silently: the cache
                        // stays as it was and the listener is not called.
                        if(result.success())
                        if (!TextUtils.isEmpty(result.rawResponse)) {
                            try {
                                JSONObject job = JSON
                                        .parseObject(result.rawResponse);
                                JSONArray listJSON = job.getJSONArray("list");
                                List<CityInfo> list = getCityList(listJSON);
                                // Parsing runs before the clear, so a malformed element leaves the
                                // old rows in place. Clearing first means the table ends up
                                // holding exactly the new list rather than old rows plus new ones.
                                sqLiteHelper.clear(CityInfo.class);
                                sqLiteHelper.insertAll(list
                                        .toArray(new CityInfo[list.size()]));
                                if (listener != null) {
                                    listener.onResponse(job.toJSONString());
                                }
                            } catch (Throwable e) {
                                // Catches parse errors, including a missing "list" array (null
                                // size() call), and any database error from clear or insertAll.
                                Log.e("CityService", e.getMessage(), e);
                                if (listener != null) {
                                    listener.onResponse("error");
                                }
                            }
                        }
                    }
                }, dialogshow);
    }

    /**
     * Each element must be an object with both "area_name" and "areaflag"; a missing key gives
     * null, and trim() then throws NullPointerException, which the caller's catch turns into
     * "error".
     */
    private List<CityInfo> getCityList(JSONArray jsonArray) {
        List<CityInfo> list = new ArrayList<CityInfo>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = (JSONObject) jsonArray.get(i);
            CityInfo bean = new CityInfo();
            bean.setAreaname(object.getString("area_name").trim());
            bean.setTag(object.getString("areaflag").trim());
            list.add(bean);
        }
        return list;
    }
}
