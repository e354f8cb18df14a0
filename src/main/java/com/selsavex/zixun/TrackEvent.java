/*
 * Mutable key-value bag passed to PerformanceTracker. The id is stored under the id key, and
 * getData returns the live map itself, so changes through it reach the event.
 */
package com.selsavex.zixun;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存埋点数据的对象
 *
 */
public class TrackEvent {
    private Map<String,Object> data;

    TrackEvent(){
        data = new HashMap<>();
    }

    void setId(String id){
        put("id", id);
    }

    String getId(){
        return (String) get("id");
    }

    void put(String key, Object value){
        data.put(key, value);
    }

    Object get(String key){
        return data.get(key);
    }

    Map<String,Object> getData(){
        return data;
    }

}
