/*
 * Runs a parameterized search over stored config objects and maps each result row into a
 * ConfigObjectSearchResult. The constructor hands the SQL and the parameter list to
 * AbstractDatabaseCommand and keeps the list and a row cap for executeQuery. executeQuery prepares
 * the SQL from getExecuteQuerySql, binds the first two list items as strings, caps the row count
 * and collects one result per row. It closes the statement when done.
 */
package com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

//-----------------------------------------------------------------------------
//class ConfigObjectSearchCommand
//-----------------------------------------------------------------------------

class ConfigObjectSearchCommand extends AbstractDatabaseCommand {
    

    private static final Logger logger = Logger.Factory.getLogger("NodeConfigService");

    /**
     * Overwritten by the constructor, so 5000 only holds until then; it is passed to setMaxRows,
     * where JDBC treats 0 as no limit.
     */
    private int rowLimit = 5000;
    /**
     * Raw parameter list; executeQuery casts items 0 and 1 to String, so it needs at least two
     * String entries.
     */
    @SuppressWarnings("rawtypes")
    private List values = null;



    @SuppressWarnings({ "rawtypes", "unchecked" })// using raw types
    public ConfigObjectSearchCommand(String _sql, List _values, int limit) {
        super(_sql, _values);
        this.values = _values;
        rowLimit = limit;
    }



    //-------------------------------------------------------------------------
    // binds the first two values as query parameters and reads each row into
    // a ConfigObjectSearchResult; rows that fail to map are logged and skipped
    //-------------------------------------------------------------------------
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })// using raw types
    public Object executeQuery(Connection connection) throws Exception {
        List<ConfigObjectSearchResult> results = new ArrayList<ConfigObjectSearchResult>();
        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(getExecuteQuerySql());
            // The first two list items bind to the first two placeholders in order; items after
            // index 1 are not bound here.
            pstmt.setString(1, (String) values.get(0));
            pstmt.setString(2, (String) values.get(1));
            pstmt.setMaxRows(rowLimit);
            
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                ConfigObjectSearchResult result = new ConfigObjectSearchResult();
                
                try {    
                    // CONFIG_ID is read twice, once as a string wrapped in a VersionID and once as
                    // a long for setConfigId.
                    result.setId(new VersionID(NodeConfigurationJdbcDAO.getString(rs,"CONFIG_ID")));
                    result.setObjectID(NodeConfigurationJdbcDAO.getString(rs, "OBJECT_ID"));
                    
                    result.setObjectType(NodeConfigurationJdbcDAO.getInt(rs,"OBJECT_TYPE"));
                    result.setParmName(NodeConfigurationJdbcDAO.getString(rs, "PARM_NAME"));
                    result.setParmValue(NodeConfigurationJdbcDAO.getString(rs, "PARM_VALUE"));
                    // config object type 2 marks a template
                    result.setTemplate(NodeConfigurationJdbcDAO.getInt(rs, "CONFIG_OBJ_TYPE") == 2);   
                    result.setNodeId(NodeConfigurationJdbcDAO.getString(rs, "NODE_ID"));
                    result.setConfigId(NodeConfigurationJdbcDAO.getLong(rs,"CONFIG_ID"));
                    result.setAddedTime(NodeConfigurationJdbcDAO.getString(rs, "ADDED_TIME"));
                    
                    results.add(result);
                } catch (Exception e) {
                    // A row whose columns fail to map is logged with the SQL and parameters and
                    // left out, and the loop moves on to the next row.
                    logger.error("NodeConfigurationJdbcDAO.ConfigObjectSearchCommand() error occurred obtaining values, SQL: "+getExecuteQuerySql()+
                                          ", "+"Parmeters"+"="+values,
                                        e);
                }
            }
        } finally {
            // Runs in finally, whether the query succeeds or throws; close is inherited from
            // AbstractDatabaseCommand.
            close(pstmt);
        }
        // Returned as an Object, and empty when no rows match or every row failed to map.
        return results;
    }



}
