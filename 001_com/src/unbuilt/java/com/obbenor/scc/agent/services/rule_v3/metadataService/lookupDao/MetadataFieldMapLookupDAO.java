package com.obbenor.scc.agent.services.rule_v3.metadataService.lookupDao;

import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataFieldMap;
import com.obbenor.scc.agent.services.rule_v3.metadataService.ServerMetadataFieldMap;

/**
 * Reads the titles that the engine gives the user-data and server-metadata fields of events
 * (CC_META_DATA_LABELS).
 */
public interface MetadataFieldMapLookupDAO {

    MetadataFieldMap retrieveMap() throws Exception;

    ServerMetadataFieldMap retrieveServerMetadataMap() throws Exception;
}
