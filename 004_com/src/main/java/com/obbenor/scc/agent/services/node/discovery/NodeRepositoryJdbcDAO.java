/*
 * Implements NodeRepositoryDAO on top of RecoverableDAO by building one JdbcDbOperation per call
 * and passing it to the inherited executeUpdate or executeQuery. Table drop and create use
 * dedicated operation classes, while reports, partner lookup, pair-connection deletes and cleanup
 * come from DBCommands factory methods. Query results arrive as Object and are cast to each
 * method's return type, so a result of another type surfaces as ClassCastException. No method
 * catches anything; exceptions from building or running an operation propagate unchanged.
 */
package com.obbenor.scc.agent.services.node.discovery;

import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.discovery.dao.CreateNodeTable;
import com.obbenor.scc.agent.services.node.discovery.dao.CreatePairConnectionTable;
import com.obbenor.scc.agent.services.node.discovery.dao.DBCommands;
import com.obbenor.scc.agent.services.node.discovery.dao.DeleteNodeTable;
import com.obbenor.scc.agent.services.node.discovery.dao.DeletePairConnectionTable;

import java.util.Date;
import java.util.List;

public class NodeRepositoryJdbcDAO extends RecoverableDAO implements NodeRepositoryDAO {
    
    /**
     * The delegate goes straight to RecoverableDAO, which runs every operation built here.
     */
    public NodeRepositoryJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    @Override
    public int deletePairConnectionTable() throws Exception {
        JdbcDbOperation dbOperation = new DeletePairConnectionTable();
        // Returns whatever count executeUpdate reports for the drop operation.
        int result = executeUpdate(dbOperation);
        return result;
    }

    @Override
    public int deleteNodeTable() throws Exception {
        JdbcDbOperation dbOperation = new DeleteNodeTable();
        int result = executeUpdate(dbOperation);
        return result;
    }

    @Override
    public int createNodeTable() throws Exception {
        JdbcDbOperation dbOperation = new CreateNodeTable();
        int result = executeUpdate(dbOperation);
        return result;
    }

    @Override
    public int createPairConnectionTable() throws Exception {
        JdbcDbOperation dbOperation = new CreatePairConnectionTable();
        int result = executeUpdate(dbOperation);
        return result;
    }
    
    @Override
    public String createConnectionsSummaryReport(List recoverzIds) throws Exception {
        JdbcDbOperation dbOperation = DBCommands.createConnectionsSummaryReport(recoverzIds);
        // The report operation's query result is expected to be the finished report text.
        return (String) executeQuery(dbOperation);
    }

    @Override
    public String createInactiveNetmapEntriesReport(List recoverzIds, Date since) throws Exception {
        JdbcDbOperation dbOperation = DBCommands.createInactiveNetmapEntriesReport(recoverzIds, since);
        return (String) executeQuery(dbOperation);
    }

    @Override
    public String createMissingNetmapEntriesReport(List recoverzIds) throws Exception {
        JdbcDbOperation dbOperation = DBCommands.createMissingNetmapEntriesReport(recoverzIds);
        return (String) executeQuery(dbOperation);
    }
    
    @Override
    public Date createGetLastDiscoveryAttempt() throws Exception {
        JdbcDbOperation dbOperation = DBCommands.createGetLastDiscoveryAttempt();
        // Cast assumes the operation yields a Date or null.
        return (Date) executeQuery(dbOperation);
    }
    
    @Override
    public Node createSetPartnersAndProcesses(Node n) throws Exception {
        JdbcDbOperation dbOperation = DBCommands.createSetPartnersAndProcesses(n);
        // The node returned comes from the query result, so callers should use it rather than the
        // argument.
        return (Node) executeQuery(dbOperation);
    }

    @Override
    public int createDeletePairConnections(Long explorerNodeId) throws Exception {
        JdbcDbOperation dbOperation = DBCommands.createDeletePairConnections(explorerNodeId);
        // Deletes run through executeUpdate, so the return value is executeUpdate's count, not a
        // query result.
        int result = executeUpdate(dbOperation);
        return result;
    }
    
    @Override
    public int createDeleteExplorerPairConnections(Long explorerNodeId) throws Exception {
        JdbcDbOperation dbOperation = DBCommands.createDeleteExplorerPairConnections(explorerNodeId);
        int result = executeUpdate(dbOperation);
        return result;
    }
    
    @Override
    public Integer createCleanup() throws Exception {
        JdbcDbOperation dbOperation = DBCommands.createCleanup();
        // Cleanup runs through executeQuery rather than executeUpdate, and its result is cast to
        // Integer, so a null result is returned as null.
        return (Integer) executeQuery(dbOperation);
    }
    
}
