/*
 * Contract with one operation, addUnknownMessages, implemented by AlertJdbcDAO.
 */
package com.obbenor.scc.agent.services.jdbc.dao.alert;

public interface AlertDAO {
    void addUnknownMessages();
}
