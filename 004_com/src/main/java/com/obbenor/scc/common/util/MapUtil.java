/*
 * turnAround builds a value-to-key copy of a map. The copy is a fresh instance of the same map
 * class when it can be created reflectively, and a HashMap otherwise.
 */
package com.obbenor.scc.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MapUtil
{
    private MapUtil()
    {
    }

    public static Map turnAround(Map map)
    {
        Map back = newMap(map);
        for (Iterator itor = map.entrySet().iterator(); itor.hasNext();)
        {
            Map.Entry item = (Map.Entry)itor.next();
            // When values repeat, the key iterated last wins, e.g. {a=1, b=1} maps 1 to whichever
            // of a or b comes later.
            back.put(item.getValue(), item.getKey());
        }
        return back;
    }

    public static Map newMap(Map map)
    {
        try
        {
            return (Map)map.getClass().newInstance();
        }
        catch (Exception ex)
        {
            return new HashMap();
        }
    }
}
