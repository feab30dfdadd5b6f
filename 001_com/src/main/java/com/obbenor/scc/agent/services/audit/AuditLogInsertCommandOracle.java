package com.obbenor.scc.agent.services.audit;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * Writes one audit log row on Oracle, where the old and new values go into BLOB columns as the
 * bytes of the serialized objects.
 */
public class AuditLogInsertCommandOracle extends AbstractAuditLogInsertCommand {

    public AuditLogInsertCommandOracle(AuditLog auditLog) {
        super(auditLog);
    }

    @Override
    public void storeBlob(PreparedStatement pst, int index, Object value) throws Exception {
        if (value == null) {
            pst.setNull(index, Types.BLOB);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        pst.setBytes(index, bytes.toByteArray());
    }
}
