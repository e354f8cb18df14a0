/*
 * Carries one event's values from JiaTrack to StatsTrack in a private HashMap. It has typed
 * accessors for a few fixed keys and a generic put and get for the rest. getDelegete hands out the
 * map itself, which StatsTrack copies into analytics properties.
 */
package com.selsavex.android.track;

import java.util.HashMap;
import java.util.Map;

/**
 *  统计属性
 */
public class Properties {
	private static final String NAME = "name";
	private static final String ID = "id";
	private static final String CATEGORY = "category";
	private static final String REFERER = "referer";
	private static final String URL = "url";
	private Map<String, Object> delegete;
	
	Properties() {
		delegete = new HashMap<String, Object>();
	}
	
	void putId(String id){
		delegete.put(ID, id);
	}
	
	String getId(){
		return (String)delegete.get(ID);
	}
	
	/**
	 * 装修、购物、设计 等模块
	 * @param category
	 */
	void putCategory(String category){
		delegete.put(CATEGORY, category);
	}
	
	String getCategory(){
		return (String)delegete.get(CATEGORY);
	}
	
	void putUrl(String url){
		delegete.put(URL, url);
	}
	
	String getUrl(){
		return (String)delegete.get(URL);
	}
	
	void putName(String name){
		delegete.put(NAME, name);
	}
	
	String getName(){
		// Unlike getId, this needs a stored value: with no name, toString is called on null and
		// throws NullPointerException.
		return delegete.get(NAME).toString();
	}
	
	void putReferer(String referer){
		delegete.put(REFERER, referer);
	}
	
	String getReferer(){
		return delegete.get(REFERER).toString();
	}
	
	void put(String key, Object object) {
		delegete.put(key, object);
	}

	Object get(String key) {
		return delegete.get(key);
	}

	Map<String, Object> getDelegete(){
		// This is the live map, not a copy, so changes made through it show up in this object.
		return delegete;
	}
}
