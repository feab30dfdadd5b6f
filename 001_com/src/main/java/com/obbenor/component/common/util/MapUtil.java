package com.obbenor.component.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map helpers.
 */
public class MapUtil {

  /**
   * A new map with keys and values swapped. Where values repeat, the last key seen wins.
   */
  public static Map turnAround(Map map) {
    Map result = new HashMap();
    for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      result.put(entry.getValue(), entry.getKey());
    }
    return result;
  }
}
