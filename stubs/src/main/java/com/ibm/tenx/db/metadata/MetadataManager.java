// Stand-in for the tenx persistence framework's metadata registry (IBM, not served by any registry):
// the entity definitions by name.
package com.ibm.tenx.db.metadata;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetadataManager {

	private static final MetadataManager INSTANCE = new MetadataManager();

	private final Map<String, EntityDefinition> definitions = new ConcurrentHashMap<String, EntityDefinition>();

	public static MetadataManager getInstance() {
		return INSTANCE;
	}

	void register(EntityDefinition definition) {
		definitions.put(definition.getName(), definition);
	}

	public EntityDefinition getEntityDefinition(String name) {
		return definitions.get(name);
	}
}
