package com.obbenor.scc.agent.services.jdbc.dao;

import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseProperties;

/**
 * DB2 (Linux, UNIX, Windows) uses the same JDBC DAOs as DB2 on z/OS.
 */
public class DB2DaoFactory extends DB2zOsDaoFactory {

    DB2DaoFactory(DatabaseProperties dbProperties) {
        super(dbProperties);
    }
}
