package com.obbenor.scc.agent.services.rule_v3.metadataService.dao;

import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataFieldMap;
import com.obbenor.scc.agent.services.rule_v3.metadataService.ServerMetadataFieldMap;

/**
 * Stores per-ccName maps from title to field. clearTable affects every ccName; every other
 * operation touches only the rows of the given ccName.
 */
public interface MetadataFieldMapDAO {
	void clearTable() throws Exception;
	int insertMap(String ccName, MetadataFieldMap metadataFieldMap) throws Exception;
	int clearEntries(String ccName) throws Exception;
	Integer countEntries(String ccName) throws Exception;
	MetadataFieldMap retrieveMap(String ccName) throws Exception;
	
	int insertServerMetadataMap(String ccName, ServerMetadataFieldMap metadataFieldMap) throws Exception;
	int clearServerMetadataEntries(String ccName) throws Exception;
	ServerMetadataFieldMap retrieveServerMetadataMap(String ccName) throws Exception;


}
