package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.BoundedMap;

/**
 * The name the engine's caches use for component.common.BoundedMap: a map of at most maxSize entries
 * that drops the eldest entry when a put goes beyond that.
 */
public class BoundedHashMap<K, V> extends BoundedMap<K, V> {

    private static final long serialVersionUID = 1L;

    public BoundedHashMap(int maxSize) {
        super(maxSize);
    }
}
