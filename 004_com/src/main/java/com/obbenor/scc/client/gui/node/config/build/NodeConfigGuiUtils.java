/*
 * Finds the lowest per-OS maximum for a set of OS type keys by looking each one up in a map, and
 * returns 4000 when the set is null or empty.
 */
package com.obbenor.scc.client.gui.node.config.build;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeConfigGuiUtils {

    public static int getSmallestValue(Set<String> osTypes, Map<String,Integer> osMaxValues) {
        int smallestValue = 4000;
        if ( osTypes != null ) {
            for (Iterator iterator = osTypes.iterator(); iterator.hasNext();) {
                String osType = (String)iterator.next();
                // Each OS type in the set needs an entry in the map, because the value is unboxed
                // with no null check.
                Integer maxInt = osMaxValues.get(osType);
                int max = maxInt.intValue();
                if ( max < smallestValue ) {
                    smallestValue = max;
                }
            }
        }
        return smallestValue;
    }

}
