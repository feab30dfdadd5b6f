package com.obbenor.scc.agent.services.jdbc.dao.general;

import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;

/**
 * Data access object for queries that belong to no single table (row counts, oldest records).
 */
public interface GeneralDAO {

    /**
     * Runs the query operation and returns what it builds from its rows.
     */
    Object executeQuery(JdbcDbOperation dbOperation) throws Exception;
}
