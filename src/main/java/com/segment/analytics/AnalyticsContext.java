/*
 * Holds the values attached to every event. Events receive an unmodifiable snapshot of this map.
 */
package com.segment.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The values sent with every event: device, app, network, session and user. */
public class AnalyticsContext extends ValueMap {
  static final String TRAITS_KEY = "traits";

  AnalyticsContext(Map<String, Object> map) {
    super(map);
  }

  void putApp(Context context) {}

  public void putDevice(Context context) {}

  void putNetwork(Context context) {}

  void setTraits(Traits traits) {
    // Stores a copy, so later trait changes do not reach this context.
    put(TRAITS_KEY, traits.unmodifiableCopy());
  }

  public AnalyticsContext unmodifiableCopy() {
    // Copies the entries into a new insertion-ordered map and wraps it read-only.
    return new AnalyticsContext(Collections.unmodifiableMap(new LinkedHashMap<String, Object>(this)));
  }
}
