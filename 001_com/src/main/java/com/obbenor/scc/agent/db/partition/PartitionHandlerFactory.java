package com.obbenor.scc.agent.db.partition;

import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;

/**
 * Hands out the partition handler for the database type of the engine's default JDBC pool; one
 * handler is made and kept. Oracle and unknown types have none, so null comes back and no
 * partition work is done.
 */
public class PartitionHandlerFactory {

    private static PartitionHandler handler;

    private PartitionHandlerFactory() {
    }

    public static synchronized PartitionHandler getPartitionHandler() {
        if (handler == null) {
            String dbType = JDBCService.getInstance().getDefaultPoolDBType();
            if (JDBCConstants.MY_SQL.equals(dbType)) {
                handler = new MySQLPartitionHandler();
            } else if (JDBCConstants.MSSQL.equals(dbType)) {
                handler = new MSSQLPartitionHandler();
            } else if (JDBCConstants.DB2.equals(dbType)) {
                handler = new DB2PartitionHandler();
            } else if (JDBCConstants.DB2_OS390.equals(dbType)) {
                handler = new DB2zOSPartitionHandler();
            } else if (JDBCConstants.DERBY.equals(dbType)) {
                handler = new DerbyPartitionHandler();
            }
        }
        return handler;
    }
}
