package com.obbenor.scc.agent.services.audit;

import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.util.List;

/**
 * Reads audit log rows on Oracle, where the old and new values stand in BLOB columns that are read
 * through their stream.
 */
public class AuditLogSelectCommandOracle extends AbstractAuditLogSelectCommand {

    public AuditLogSelectCommandOracle(String id, String type) {
        super(id, type);
    }

    public AuditLogSelectCommandOracle(List<SearchParm> parms, int rowLimit) {
        super(parms, rowLimit);
    }

    @Override
    public Object getBlob(ResultSet rs, String columnName) throws Exception {
        Blob blob = rs.getBlob(columnName);
        if (blob == null || blob.length() == 0) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(blob.getBinaryStream())) {
            return in.readObject();
        }
    }
}
