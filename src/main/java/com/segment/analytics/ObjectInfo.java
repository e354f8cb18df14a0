/*
 * Holds the object and action attributes of a tracked action as a ValueMap. Typed setters write
 * fixed keys from Constant and return this for chaining, package-private getters read three of
 * them back as strings, and unmodifiableCopy snapshots the entries into a read-only map.
 */
package com.segment.analytics;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.segment.analytics.internal.Utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import static com.segment.analytics.Constant.*;

public class ObjectInfo extends ValueMap {

  public static ObjectInfo create(Context context) {
    final Map<String, Object> map = new Utils.NullableConcurrentHashMap<String, Object>();
    return new ObjectInfo(map);
  }

  private ObjectInfo(final Map<String, Object> map) {
    super(map);
  }

  public ObjectInfo() { }

  ObjectInfo unmodifiableCopy() {
    final Map<String, Object> copy = new LinkedHashMap<String, Object>(this);
    return new ObjectInfo(Collections.unmodifiableMap(copy));
  }

  public ObjectInfo putObjectId(String objectId) {
    return putValue(ACTION_OBJECT_ID_KEY, objectId);
  }

  String objectId() {
    return getString(ACTION_OBJECT_ID_KEY);
  }

  public ObjectInfo putEntity(String entity) {
    return putValue(ACTION_OBJECT_TYPE_KEY, entity);
  }

  String entity() {
    return getString(ACTION_OBJECT_TYPE_KEY);
  }

  /**
   * The action text is stored under ACTION_DESCRIPTION_KEY, not ACTION_ID_KEY.
   */
  public ObjectInfo putAction(String action) {
    return putValue(ACTION_DESCRIPTION_KEY, action);
  }

  String action() {
    return getString(ACTION_DESCRIPTION_KEY);
  }

  public ObjectInfo putAppPageId(String appPageId) {
    return putValue(APP_PAGE_ID_KEY, appPageId);
  }

  /**
   * Duration is kept as the given string under APP_PAGE_DURATION_KEY, with no number parsing.
   */
  public ObjectInfo putPageDurtion(String value) {
    return putValue(APP_PAGE_DURATION_KEY, value);
  }

  @Override public ObjectInfo putValue(String key, Object value) {
    super.putValue(key, value);
    return this;
  }

  @Override
  public String toString() {
    // Prefixes Object to the JSON form of the entries.
    return "Object " + NBSJSONObjectInstrumentation.toString(new JSONObject(this));
  }
}
