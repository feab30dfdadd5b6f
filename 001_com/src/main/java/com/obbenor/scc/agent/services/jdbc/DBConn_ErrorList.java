package com.obbenor.scc.agent.services.jdbc;

/**
 * The kinds of failure that DBConn records in its error code while it tries a connection.
 */
public class DBConn_ErrorList {

    private static final String[] errorList = {
        "No error", // 0
        "JDBC driver class not found", // 1: Class.forName of the driver failed
        "Unable to connect to the database", // 2: the driver refused the connection (host, port, user, password, database)
    };

    private DBConn_ErrorList() {
    }

    public static String getEventTypeDesc(int errorCode) {
        if (errorCode < 0 || errorCode >= errorList.length) {
            return "Unknown error " + errorCode;
        }
        return errorList[errorCode];
    }
}
