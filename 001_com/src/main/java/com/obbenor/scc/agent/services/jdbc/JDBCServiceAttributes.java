/*
 * Names the settings of the JDBC service. Most constants are paths under /service that locate
 * values in the service's XML configuration. Several settings also have a bare parameter name that
 * pairs with one of those paths. The rest are fixed text for protocol and TLS or SSL versions.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.scc.agent.interfaces.ServiceAttributes;

/**
 * Attributes used by SCC API for configuring/setting JDBC Service.
 */
public interface JDBCServiceAttributes extends ServiceAttributes {

    /**
     * Connection, credential, pool size and retry settings, each read at its own path under
     * /service.
     */
    public static final String DRIVER = "/service/driver";
    public static final String POOLNAME = "/service/poolName";
    public static final String URL = "/service/url";
    public static final String DATABASE = "/service/database";
    public static final String USER = "/service/user";
    public static final String X_DB_OBJECTS_OWNER = "/service/dbObjectsOwner";
    public static final String PASSWORD = "/service/password";
    public static final String MAXPOOL = "/service/maxpool";
    public static final String MAXCONN = "/service/maxconn";
    public static final String NOOFRETRIES = "/service/noOfRetries";
    public static final String RETRYINT = "/service/retryInterval";
    public static final String INITSIZE = "/service/initsize";
    public static final String EXPIRY = "/service/expiry";
    public static final String VALIDATOR = "/service/validator";
    public static final String CACHE = "/service/cache";
    public static final String DEBUG = "/service/debug";
    /**
     * Both the path and the bare name for the poller setting, following the same pairing as the
     * load-balance and failover constants below.
     */
    public static final String SERVICE_SIMULTANEOUS_POLLERS = "/service/simultaneousPollers";
    public static final String SIMULTANEOUS_POLLERS = "simultaneousPollers";

    public static final String DB_HOST = "/service/dbHost";
    public static final String DB_PORT = "/service/dbPort";
    public static final String DB_TYPE = "/service/dbType";
    public static final String DB_LOC = "/service/location";

    public static final String LOAD_BALANCE = "dbConnLoadBalance";// const used service manager to read request parameter
    public static final String DB_CONN_LOADBALANCE = "/service/dbConnLoadBalance"; // const for xpath used inside xml
    public static final String FAILOVER = "dbConnFailover";// const used in service manager to read request parameter
    public static final String DB_CONN_FAILOVER = "/service/dbConnFailover";// const for xpath used inside xml

    /**
     * Bare names whose matching paths are X_DYNAMIC_CONNECTIONS and X_DB_TIMEOUT.
     */
    public static final String DYNAMIC_CONNECTIONS = "dynamicConnections";
    public static final String DB_TIMEOUT = "dbTimeout";
    /**
     * Literal parameter text naming the TCPS protocol.
     */
    public static final String PROTOCOL_TCPS = "PROTOCOL=TCPS";
    public static final String X_DYNAMIC_CONNECTIONS = "/service/dynamicConnections";
    public static final String X_DB_TIMEOUT = "/service/dbTimeout";

    /**
     * Version labels paired with their number strings: TLSV1 with 1.0 and SSLV3 with 3.0.
     */
    public static final String TLS_VERSION_TEXT = "TLSV1";
    public static final String SSL_VERSION_TEXT = "SSLV3";
    public static final String TLS_VERSION_NUM_TEXT = "1.0";
    public static final String SSL_VERSION_NUM_TEXT = "3.0";

    /**
     * Bare name for the database objects owner, whose path constant is X_DB_OBJECTS_OWNER.
     */
    public static final String DB_OBJECTS_OWNER = "DB_OBJECTS_OWNER";

}
