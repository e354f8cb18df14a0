package com.segment.analytics;

import java.util.Map;

/** What is known of the user; goes with every event inside the context. */
public class Traits extends ValueMap {
  Traits(Map<String, Object> map) {
    super(map);
  }

  Traits unmodifiableCopy() {
    return new Traits(java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<String, Object>(this)));
  }

  static Traits create() {
    return new Traits(new com.segment.analytics.internal.Utils.NullableConcurrentHashMap<String, Object>());
  }
}
