package com.obbenor.scc.agent.services.jdbc.dao.general;

import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;

/**
 * Runs the callers' query operations on the production or, given its service, the staging
 * database, with the retries of RecoverableDAO.
 */
public class GeneralJdbcDAO extends RecoverableDAO implements GeneralDAO {

    public GeneralJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    public GeneralJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
        super(databaseDelegate, jdbcService);
    }

    @Override
    public Object executeQuery(JdbcDbOperation dbOperation) throws Exception {
        return super.executeQuery(dbOperation);
    }
}
