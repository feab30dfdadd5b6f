/*
 * Receives definition additions and removals from the config manager, which undoes its own map
 * changes if either call throws.
 */
package com.obbenor.hadrian.common.crud;

import com.obbenor.hadrian.api.ConfigInfo;

public interface CrudNotificationListener {
	public void addConfigDefinition(ConfigInfo info);
	public void removeConfigDefinition(ConfigInfo info);
	public void updateConfigDefinition(ConfigInfo old, ConfigInfo info);
}
