package com.obbenor.scc.agent.services.audit;

/**
 * The class provides access to the Audit Log.
 *
 */
public interface AuditLogDAO {
    void log(AuditLog log) throws Exception;
}
