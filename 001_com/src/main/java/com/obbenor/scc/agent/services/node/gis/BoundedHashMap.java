package com.obbenor.scc.agent.services.node.gis;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most maxSize entries: a put beyond that drops the eldest entry (insertion order),
 * as component.common.BoundedMap does, with typed keys and values.
 */
public class BoundedHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public BoundedHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
