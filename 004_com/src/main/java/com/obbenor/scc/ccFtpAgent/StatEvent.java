/*
 * Holds one statistics record in a HashMap; every method delegates to it, so put and remove return
 * the previous value or null.
 */
package com.obbenor.scc.ccFtpAgent;

import java.util.HashMap;
import java.util.Map;

public class StatEvent {

    Map statInfo = new HashMap();

    public Object get(Object key) {
        return statInfo.get(key);
    }

    public Object put(Object key, Object value) {
        return statInfo.put(key, value);
    }

    public Object remove(Object key) {
        return statInfo.remove(key);
    }

    @Override
    public String toString() {
        return statInfo.toString();
    }
}
