package com.obbenor.hadrian.common.system;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives access to the process-wide registry of named shared objects, such as the "sysGlobals"
 * definition that the connection factories read their defaults from.
 */
public class RegistryLocator {
    private static final Map<String, Object> REGISTRY = new ConcurrentHashMap<String, Object>();

    private RegistryLocator() {
    }

    public static Map<String, Object> getRegistry() {
        return REGISTRY;
    }
}
