package com.obbenor.scc.agent.services.rule_v3.metadataService.lookupDao;

import com.obbenor.scc.agent.services.rule_v3.metadataService.MetadataFieldMap;
import com.obbenor.scc.agent.services.rule_v3.metadataService.ServerMetadataFieldMap;

/**
 * Reads the metadata labels (CC_META_DATA_LABELS) into field maps.
 */
public interface MetadataFieldMapLookupDAO {

    /** The user data labels, or null when none are stored. */
    MetadataFieldMap retrieveMap() throws Exception;

    /** The user data labels; empty when none are stored. */
    MetadataFieldMap retrieveUserMetadataMap() throws Exception;

    /** The server metadata labels; empty when none are stored. */
    ServerMetadataFieldMap retrieveServerMetadataMap() throws Exception;
}
