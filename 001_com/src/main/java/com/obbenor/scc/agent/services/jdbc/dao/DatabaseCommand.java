/*
 * Runs a prepared SQL query and copies its rows into a CachedRowSet supplied by the caller, so the
 * rows stay readable after the statement and result set are closed.
 */
package com.obbenor.scc.agent.services.jdbc.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

class DatabaseCommand extends AbstractDatabaseCommand
{
    private String qry;
    private CachedRowSet crs;

    public DatabaseCommand(String _sql, List _values, CachedRowSet _crs)
    {
        super(_sql,_values);
        qry=_sql;
        crs=_crs;
    }

    @Override
    public Object executeQuery (Connection connection)
            throws Exception
    {
        PreparedStatement    pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = prepareStatement(connection);
            rs = pstmt.executeQuery();

            // populate the cached row set
            crs.populate(rs);

            return null;  // don't return the crs
        }
        finally {
            // Closing rs after populate is fine because the CachedRowSet holds its own copy of the
            // rows.
            close(rs);
            close(pstmt);
        }
    }

    @Override
    public String getExecuteQuerySql()
    {
        return qry;
    }
}
