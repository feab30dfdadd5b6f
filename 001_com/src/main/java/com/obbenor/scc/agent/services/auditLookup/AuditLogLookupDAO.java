/*
 * Defines the read side of audit storage: entries for one object by id and type, or entries
 * matching a list of search parameters capped at a row count.
 */
package com.obbenor.scc.agent.services.auditLookup;

import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.util.List;

public interface AuditLogLookupDAO {

	public List<AuditLog> getAuditLog(String objectId, String objectType) throws Exception;
	public List<AuditLog> getAuditLog (List<SearchParm> parmList, int maxNumRows) throws Exception;

}
