package com.obbenor.scc.agent.db.partition;

import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;

/**
 * Gives the partition handler of the database type of the engine's default pool, one for the
 * JVM. A database type without a handler gives null.
 */
public class PartitionHandlerFactory {

    private static PartitionHandler partitionHandler;
    private static String handlerDbType;

    private PartitionHandlerFactory() {
    }

    public static synchronized PartitionHandler getPartitionHandler() {
        String dbType = JDBCService.getInstance().getDefaultPoolDBType();
        if (partitionHandler == null || !dbType.equals(handlerDbType)) {
            partitionHandler = createPartitionHandler(dbType);
            handlerDbType = dbType;
        }
        return partitionHandler;
    }

    private static PartitionHandler createPartitionHandler(String dbType) {
        if (JDBCConstants.MY_SQL.equals(dbType)) {
            return new MySQLPartitionHandler();
        }
        if (JDBCConstants.DB2.equals(dbType)) {
            return new DB2PartitionHandler();
        }
        if (JDBCConstants.DB2_OS390.equals(dbType)) {
            return new DB2zOSPartitionHandler();
        }
        if (JDBCConstants.MSSQL.equals(dbType)) {
            return new MSSQLPartitionHandler();
        }
        if (JDBCConstants.DERBY.equals(dbType)) {
            return new DerbyPartitionHandler();
        }
        return null;
    }
}
