/*
 * Keeps a newest-first list of the last three chosen cities in AppCache, and looks up a city's
 * area code in the local database. saveCity calls getCityCode and reads the three JSON slots. If
 * the new city is not already in a slot, it shifts the slots down. It then writes everything in
 * one saveParams call. getCityCode matches by name prefix against Areas rows whose parent is not
 * "0", and falls back to 10001.
 */
package com.quavavo.o2o.model.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.main.Areas;
import com.quavavo.o2o.model.tuangou.SortModelBean;
import com.quavavo.o2o.util.db.QuavavoDBHelper;

import info.breezes.orm.QueryAble;
import info.breezes.orm.SimpleOrmSQLiteHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LastCityUtil {

	/***
	 * 保存城市
	 * 
	 * @param context
	 * @param bean
	 */
	public static void saveCity(Context context, AppCache appCache, SortModelBean bean) {
		// Slot keys map as last_used_city (newest), last_used_city_2, last_used_city_3 (oldest).
		SortModelBean last,
				last2,
				last3;
		String curCityName = bean.getAreaname();
		String tag = bean.getTag();
		int code = getCityCode(context, curCityName);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("CITYNAME", curCityName);
		maps.put("TAG", tag);
		maps.put("CITYCODE", String.valueOf(code));

		String sLast1 = appCache.getSecureValue("last_used_city_3");
		String sLast2 = appCache.getSecureValue("last_used_city_2");
		String sLast = appCache.getSecureValue("last_used_city");
		last = "".equals(sLast) ? null : JSON.parseObject(sLast, SortModelBean.class);
		last2 = "".equals(sLast2) ? null : JSON.parseObject(sLast2, SortModelBean.class);
		last3 = "".equals(sLast1) ? null : JSON.parseObject(sLast1, SortModelBean.class);

		// An empty slot yields a one-letter name instead of null, so each comparison below gets a
		// string from the slot side.
		String city3 = last3 != null ? last3.getAreaname() : "a";
		String city2 = last2 != null ? last2.getAreaname() : "b";
		String city = last != null ? last.getAreaname() : "c";
		// A name already in any slot, ignoring case, leaves the slot order as it is; CITYNAME, TAG
		// and CITYCODE are still saved at the end.
		boolean isNeedSave = true;
		if (curCityName.equalsIgnoreCase(city3) ||
				curCityName.equalsIgnoreCase(city2) ||
				curCityName.equalsIgnoreCase(city)) {
			isNeedSave = false;
		}

		if (isNeedSave) {
			// Shift down: slots [X, Y, Z] with new city W become [W, X, Y] and Z is dropped. Each
			// moved entry is parsed and re-serialized as JSON before it is stored.
			if (!TextUtils.isEmpty(sLast) && !TextUtils.isEmpty(sLast2)) {
				try {
					JSONObject json2 = NBSJSONObjectInstrumentation.init(sLast2);
					String savedLast2 = !(json2 instanceof JSONObject) ? json2.toString()
							: NBSJSONObjectInstrumentation.toString(json2);
					JSONObject json1 = NBSJSONObjectInstrumentation.init(sLast);
					String savedLast = !(json1 instanceof JSONObject) ? json1.toString()
							: NBSJSONObjectInstrumentation.toString(json1);
					// 3.put last 2
					// 2.put last 1
					maps.put("last_used_city_3", savedLast2);
					maps.put("last_used_city_2", savedLast);
				} catch (JSONException e) {
					e.printStackTrace();
					Logger.errorWithCause("CCA", e.getMessage(), e);
					// A parse failure blanks the shifted slots instead of storing that text; the
					// current city is still written to the first slot below.
					maps.put("last_used_city_3", "");
					maps.put("last_used_city_2", "");
				}
			} else if (!TextUtils.isEmpty(sLast) && TextUtils.isEmpty(sLast2)) {

				// With only the first slot filled, [X, empty, empty] becomes [W, X, empty].
				try {
					JSONObject json1 = NBSJSONObjectInstrumentation.init(sLast);
					String savedLast = !(json1 instanceof JSONObject) ? json1.toString()
							: NBSJSONObjectInstrumentation.toString(json1);
					// 2.put last 1
					maps.put("last_used_city_2", savedLast);
				} catch (JSONException e) {
					e.printStackTrace();
					Logger.errorWithCause("CCA", e.getMessage(), e);
					maps.put("last_used_city_2", "");
				}

			}
			// 1.put current city
			maps.put("last_used_city", JSON.toJSONString(bean).toString());
		}
		// save
		appCache.saveParams(maps);
	}

	/***
	 * 根据对应地址获取对应城市编码
	 * 
	 * @param context
	 * @param cityName
	 * @return
	 */
	public static int getCityCode(Context context, String cityName) {
		// Returned whenever the query throws or yields no usable row.
		int code = 10001;
		String mCityName = cityName;
		// Drops a trailing 市 so that the prefix LIKE matches stored names both with and without
		// it.
		if (mCityName.endsWith("市")) {
			mCityName = mCityName.substring(0, mCityName.length() - 1);
		}
		SimpleOrmSQLiteHelper helper = QuavavoDBHelper.getInstance();
		try {
			QueryAble QA = helper.query(Areas.class).where("name", mCityName + "%",
					" like").and("parent", "0", "<>");
			List<Areas> datas = QA.toList();
			// The cursor is closed as soon as the rows have been copied into the list.
			QA.close();
			if (datas != null) {
				// An empty list makes get(0) throw, and the catch below turns that into the
				// default code.
				if (datas.get(0) == null) {
					return code;
				}

				// Returns the code of the first row whose parent is non-zero, and otherwise the
				// first row's code.
				for (int i = 0; i < datas.size(); i++) {
					Areas item = datas.get(i);
					if (item.getParent() != 0) {
						code = item.getCode();
						return code;
					}
				}
				// 没有合适的
				return datas.get(0).getCode();
			}
		} catch (Exception e) {
			Logger.errorWithCause("CCA", e.getMessage(), e);
			e.printStackTrace();
			return code;
		}
		return code;
	}
}
