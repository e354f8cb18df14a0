/*
 * Finds the dynamic menu group for a page URI. On first use it fills a static cache from the app
 * cache entry "meunConfig", a JSON object whose values each parse into a DynamicMenuGroup. It then
 * matches the URI against the cached keys.
 */
package com.quavavo.o2o.ui.common;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.model.DynamicMenuGroup;

import java.util.HashMap;
import java.util.Set;

public final class DynamicMenuResolver {

    private static HashMap<String,DynamicMenuGroup> menuCache = new HashMap<String, DynamicMenuGroup>();

    public static DynamicMenuGroup findMenuGroup(Uri uri,AppCache appCache) {
        // The cache loads only while it is empty, so with a null app cache, an empty config, or a
        // parse failure before any entry is added, it stays empty and loading is retried on the
        // next call.
        if (menuCache.isEmpty()) {
            if (appCache == null) {
                return null;
            }
            String value = appCache.getValue("meunConfig");
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(value);
                    Set<String> strings = jsonObject.keySet();
                    for (String key : strings) {
                        String string = jsonObject.getString(key);
                        menuCache.put(key, JSON.parseObject(string,DynamicMenuGroup.class));
                    }
                } catch (Exception e) {
                    Logger.errorWithCause("DMP",e.getMessage(),e);
                }
            }
        }
        DynamicMenuGroup result = null;
        // Keys of the menu config are regular expressions over host[:port]path
        String reg = String.format("%s%s%s", uri.getHost(), uri.getPort() == -1 ? "" : (":" + uri.getPort()), uri.getPath());
        // HashMap iteration order is unspecified, so when several patterns match, which group is
        // returned is not fixed; with no match, the result is null.
        for (String s : menuCache.keySet()) {
            if (reg.matches(s)) {
                result = menuCache.get(s);
                break;
            }
        }
        return result;
    }

}
