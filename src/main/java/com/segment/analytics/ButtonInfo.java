/*
 * Holds button attributes as a string-keyed ValueMap. create backs it with a null-tolerant
 * concurrent map, putValue returns the same instance so calls can chain, and unmodifiableCopy
 * takes a read-only snapshot.
 */
package com.segment.analytics;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.segment.analytics.internal.Utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ButtonInfo extends ValueMap {

  public static ButtonInfo create(Context context) {
    final Map<String, Object> map = new Utils.NullableConcurrentHashMap<String, Object>();
    return new ButtonInfo(map);
  }

  private ButtonInfo(final Map<String, Object> map) {
    super(map);
  }

  public ButtonInfo() {
  }

  /**
   * Copies the current entries into a LinkedHashMap before wrapping, so later writes to this
   * instance do not show in the snapshot.
   */
  ButtonInfo unmodifiableCopy() {
    final Map<String, Object> copy = new LinkedHashMap<String, Object>(this);
    return new ButtonInfo(Collections.unmodifiableMap(copy));
  }

  @Override public ButtonInfo putValue(String key, Object value) {
    super.putValue(key, value);
    return this;
  }

  @Override public String toString() {
    // Prefixes Button to the JSON form of the entries.
    return "Button " + NBSJSONObjectInstrumentation.toString(new JSONObject(this));
  }
}
