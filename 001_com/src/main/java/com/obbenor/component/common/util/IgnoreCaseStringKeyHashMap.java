package com.obbenor.component.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A HashMap whose String keys match regardless of case. Each key is kept as it was first put;
 * "Node1" and "NODE1" name the same entry.
 */
public class IgnoreCaseStringKeyHashMap<V> extends HashMap<String, V> {

  private static final long serialVersionUID = 1L;

  /** Lower-case key to the key as stored. */
  private final Map<String, String> keys = new HashMap<String, String>();

  private static String lower(Object key) {
    return key == null ? null : key.toString().toLowerCase();
  }

  @Override
  public V put(String key, V value) {
    String stored = keys.get(lower(key));
    if (stored == null && !keys.containsKey(lower(key))) {
      keys.put(lower(key), key);
      stored = key;
    }
    return super.put(stored, value);
  }

  @Override
  public void putAll(Map<? extends String, ? extends V> map) {
    for (Iterator<? extends Map.Entry<? extends String, ? extends V>> it = map.entrySet().iterator(); it.hasNext();) {
      Map.Entry<? extends String, ? extends V> entry = it.next();
      put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public V get(Object key) {
    String lowerKey = lower(key);
    return keys.containsKey(lowerKey) ? super.get(keys.get(lowerKey)) : null;
  }

  @Override
  public boolean containsKey(Object key) {
    return keys.containsKey(lower(key));
  }

  @Override
  public V remove(Object key) {
    String lowerKey = lower(key);
    if (!keys.containsKey(lowerKey)) {
      return null;
    }
    return super.remove(keys.remove(lowerKey));
  }

  @Override
  public void clear() {
    keys.clear();
    super.clear();
  }
}
