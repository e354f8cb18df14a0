package com.segment.analytics;

/** The values of one tracked event. */
public class Properties extends ValueMap {
  @Override public Properties putValue(String key, Object value) {
    super.putValue(key, value);
    return this;
  }
}
