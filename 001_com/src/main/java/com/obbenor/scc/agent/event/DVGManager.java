/*
 * Caches data visibility group ids by name for the one shared instance. The cache is loaded by the
 * private constructor from DataVisibilityGroup.select() and reloaded on a lookup miss. Every
 * lookup and reload is synchronized on that instance.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.generated.DataVisibilityGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages a mapping of DVG name-to-id
 *
 */
public class DVGManager {
    private static final DVGManager s_instance = new DVGManager();

    private Map<String, Long> _dvgIdsByName = new HashMap<String, Long>();

    private DVGManager() {
        refreshCache();
    }

    public static DVGManager getInstance() {
        return s_instance;
    }

    public synchronized Long getDvgId(String name) {
        return getDvgId(name, true);
    }

    /**
     * A miss with refreshCacheIfNotFound set reloads the whole map and looks the name up once
     * more. A name that is still unknown returns null, and each later miss for it queries the
     * groups again.
     */
    public synchronized Long getDvgId(String name, boolean refreshCacheIfNotFound) {
        Long id = _dvgIdsByName.get(name);

        if (id == null && refreshCacheIfNotFound) {
            refreshCache();
            id = _dvgIdsByName.get(name);
        }

        return id;
    }

    /**
     * The map is cleared before it is refilled, so groups no longer returned by the query are
     * dropped. The Tenx setUp/tearDown pair brackets the query and runs even if it throws.
     */
    private synchronized void refreshCache() {
        Tenx.setUp();
        try {
            _dvgIdsByName.clear();
            for (DataVisibilityGroup dvg : DataVisibilityGroup.select().execute()) {
                _dvgIdsByName.put(dvg.getName(), dvg.getId());
            }
        } finally {
            Tenx.tearDown();
        }
    }
}
