package com.obbenor.scc.agent.services.rule_v3.metadataService.dao;

import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataFieldMap;
import com.obbenor.scc.agent.services.rule_v3.metadataService.ServerMetadataFieldMap;
import com.ibm.cc.model.ControlCenterUser;

/**
 * Stores per-ccName maps from title to field, recording the user who made the change. The clear
 * and count operations cover the whole table; the "old" operations read and clear the table of
 * the previous release, whose rows are migrated at start.
 */
public interface MetadataFieldMapDAO {
	void clearTable() throws Exception;
	int insertMap(String ccName, MetadataFieldMap metadataFieldMap, ControlCenterUser user) throws Exception;
	int clearEntries() throws Exception;
	Integer countEntries() throws Exception;
	int clearUserMetadataEntries() throws Exception;

	int insertServerMetadataMap(String ccName, ServerMetadataFieldMap metadataFieldMap, ControlCenterUser user) throws Exception;
	int clearServerMetadataEntries() throws Exception;

	Integer countEntriesInOldTable() throws Exception;
	MetadataFieldMap getMetaDataFieldMapFromOldDB() throws Exception;
	ServerMetadataFieldMap getServerMetaDataFieldMapFromOldDB() throws Exception;
	void clearOldTable() throws Exception;
}
