/*
 * Holds string key-value pairs for a request and renders them through QueryStringBuilder. Values
 * are stored as strings, with null turned into an empty string, and the HashMap gives no key
 * order.
 */
package com.selsavex.zixun;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QueryParams {

    private HashMap<String, String> params = new HashMap<>();

    public QueryParams put2(String key, CharSequence value) {
        params.put(key, value == null ? "" : value.toString());
        return this;
    }

    public String get(String key) {
        return params.get(key);
    }

    public QueryParams putLong(String key, long value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public String toQueryString() {
        return QueryStringBuilder.build(params);
    }

    public void putAll(QueryParams map) {
        if (null == map) {
            return;
        }

        // Entries from the argument win: a key already present is overwritten after a warning that
        // logs both values.
        for (Map.Entry<String, String> entry : map.entries()) {
            if (params.containsKey(entry.getKey())) {
                Log.w("TJJ", "REPLACE " + entry.getKey() + " from " + params.get(entry.getKey()) + " to " + entry.getValue());
            }
            params.put(entry.getKey(), entry.getValue());
        }
    }

    public Set<Map.Entry<String, String>> entries() {
        return params.entrySet();
    }

    /**
     * A null filter keeps every key; a filter accepting keys that start with "a" keeps a=1 from
     * {a=1, b=2}. The result is a copy that rejects changes.
     */
    public Map<String, String> filter(Transformer<String, Boolean> filter) {
        Map<String, String> filtered = new HashMap<>();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (filter == null || filter.apply(key)) {
                filtered.put(key, params.get(key));
            }
        }
        return Collections.unmodifiableMap(filtered);
    }

    public interface Transformer<I, O> {

        O apply(I i);

    }

}
