package com.obbenor.scc.agent.services.jdbc.dao;

import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseProperties;

/**
 * Base of the factories of JDBC DAOs, one per database type: each DAO gets a delegate that
 * classifies the SQL errors of that database by its properties.
 */
public abstract class JdbcDaoFactory extends DaoFactory {

    private final DatabaseProperties dbProperties;

    protected JdbcDaoFactory(DatabaseProperties dbProperties) {
        this.dbProperties = dbProperties;
    }

    protected DatabaseDelegate getDelegate() {
        return new DatabaseDelegate(dbProperties);
    }
}
