/*
 * Caches ad codes 1476 and 1478 from each ad batch as JSON strings under "<city
 * tag>-OtherBlock-<code>", with no view of its own.
 */
package com.quavavo.o2o.index.main.block;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.index.main.BaseBlock;
import com.quavavo.o2o.index.main.model.Advertising;

import java.util.HashMap;
import java.util.Map;

public class OtherBlock extends BaseBlock<View> {

    private String keyPrefix;
    private AppCache appConfig;

    public OtherBlock(Context context) {
        super(context, null, "1476", "1478");
        appConfig = AppCache.getInstanceLegacy();
        // Key prefix taken from the city tag at creation; onCityChanged refreshes it so later
        // batches are saved under the new city.
        keyPrefix = appConfig.getCityTag();
    }

    @Override
    protected final synchronized void onAdBlocksLoaded(Map<String, Advertising> ads) {
        super.onAdBlocksLoaded(ads);
        String[] codes = new String[]{"1476", "1478"};
        HashMap<String, String> values = new HashMap<>();
        for (String code : codes) {
            Advertising ad = ads.get(code);
            // A missing code is saved as an empty string, so a stale ad from an earlier batch is
            // overwritten.
            String value = ad != null ? JSON.toJSONString(ad) : "";
            values.put(keyPrefix + "-OtherBlock-" + code, value);
            Logger.debug(TAG, keyPrefix + "-OtherBlock-" + code + " :" + value);
        }
        // Both entries are saved together in one call.
        appConfig.saveParams(values);
    }

    @Override
    protected final synchronized void onCityChanged(String city) {
        super.onCityChanged(city);
        keyPrefix = appConfig.getCityTag();
    }
}
