package com.obbenor.scc.agent.services.audit;

import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.sql.ResultSet;
import java.util.List;

/**
 * Reads audit log rows; the old and new values are read from their binary columns as serialized
 * objects.
 */
public class AuditLogSelectCommand extends AbstractAuditLogSelectCommand {

    public AuditLogSelectCommand(String id, String type) {
        super(id, type);
    }

    public AuditLogSelectCommand(List<SearchParm> parms, int rowLimit) {
        super(parms, rowLimit);
    }

    @Override
    public Object getBlob(ResultSet rs, String columnName) throws Exception {
        return getFromResultSet(rs, columnName);
    }
}
