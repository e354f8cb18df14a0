/*
 * Passes every Map call to one backing map, which decides ordering, thread safety and null
 * handling. Subclasses pick that backing map through the package-private constructor.
 */
package com.segment.analytics;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A map of event values that the typed maps (properties, context, infos) build on. */
public class ValueMap implements Map<String, Object> {
  private final Map<String, Object> delegate;

  public ValueMap() {
    delegate = new LinkedHashMap<String, Object>();
  }

  /**
   * The given map is used as is, so its rules, such as dropping nulls, apply to every put.
   */
  ValueMap(Map<String, Object> map) {
    if (map == null) {
      throw new IllegalArgumentException("Map must not be null.");
    }
    delegate = map;
  }

  /**
   * Returns this for chaining; subclasses override it to return their own type.
   */
  public ValueMap putValue(String key, Object value) {
    delegate.put(key, value);
    return this;
  }

  public String getString(String key) {
    Object value = get(key);
    // Converts any non-null value with String.valueOf; for example, 5 becomes "5".
    return value == null ? null : String.valueOf(value);
  }

  @Override public int size() { return delegate.size(); }
  @Override public boolean isEmpty() { return delegate.isEmpty(); }
  @Override public boolean containsKey(Object key) { return delegate.containsKey(key); }
  @Override public boolean containsValue(Object value) { return delegate.containsValue(value); }
  @Override public Object get(Object key) { return delegate.get(key); }
  @Override public Object put(String key, Object value) { return delegate.put(key, value); }
  @Override public Object remove(Object key) { return delegate.remove(key); }
  @Override public void putAll(Map<? extends String, ?> map) { delegate.putAll(map); }
  @Override public void clear() { delegate.clear(); }
  @Override public Set<String> keySet() { return delegate.keySet(); }
  @Override public Collection<Object> values() { return delegate.values(); }
  @Override public Set<Entry<String, Object>> entrySet() { return delegate.entrySet(); }
  /**
   * Compares entries by the Map contract, so a ValueMap equals any map holding the same entries.
   */
  @Override public boolean equals(Object o) { return o == this || delegate.equals(o); }
  @Override public int hashCode() { return delegate.hashCode(); }
  @Override public String toString() { return delegate.toString(); }
}
