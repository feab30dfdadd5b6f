// Stand-in for the com.ibm.saas framework's DatabaseDialect (not served by any registry): the kinds of
// database that the callers tell apart.
package com.ibm.saas.db.jdbc;

public enum DatabaseDialect {
    ORACLE, SQLSERVER, DB2, MYSQL, DERBY, OTHER
}
