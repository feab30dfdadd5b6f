/*
 * Command-line utility that removes the engine lock row from the CCC_INFO table through a JDBC
 * connection taken from JDBCService. It prints its progress to the console and throws a
 * RuntimeException if the delete cannot run.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.JDBCService;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Deletes the engine lock (from the database)
 */
public class EngineLockClearer {
    private static final Logger logger =
    Logger.Factory.getLogger("EngineLockClearer");

    public static void main(String[] args) {
        JDBCService svc = JDBCService.getInstance();

        System.out.println("Clearing the engine lock ...");
        Connection con = null;
        Statement stmt = null;
        try {
            con = svc.getConnection();
            stmt = con.createStatement();
            // Deleting a row that is not there is not an error; executeUpdate just returns zero.
            stmt.executeUpdate("DELETE FROM CCC_INFO WHERE VERSION_NUMBER = 'ENGINE_LOCK'");
            System.out.println("Engine lock cleared.");
        } catch (Throwable t) {
            System.out.println("Error while trying to clear the engine lock ....");
            t.printStackTrace();
            // Rethrown so that a failed clear ends the program with an error instead of returning
            // normally.
            throw new RuntimeException(t);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Throwable t) {
                    //ignore
                }
            }
            if (con != null) {
                try {
                    // The connection goes back to the service instead of being closed directly.
                    svc.freeConnection(con);
                } catch (Throwable t) {
                    //ignore
                }
            }
        }
    }


}
