package com.obbenor.scc.agent.services.audit;

import java.io.Serializable;
import java.sql.PreparedStatement;

/**
 * Writes one audit log row; the old and new values go into their binary columns as serialized
 * objects.
 */
public class AuditLogInsertCommand extends AbstractAuditLogInsertCommand {

    public AuditLogInsertCommand(AuditLog auditLog) {
        super(auditLog);
    }

    @Override
    public void storeBlob(PreparedStatement pst, int index, Object value) throws Exception {
        fillPreparedStatement(pst, index, (Serializable) value);
    }
}
