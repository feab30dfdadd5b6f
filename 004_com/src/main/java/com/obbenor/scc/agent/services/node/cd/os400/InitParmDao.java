/*
 * Reads initialisation parameters stored as key and value rows. getInitParm looks up one key in
 * INITPARMS through a prepared statement. selectAll reads every row of the file named by path: it
 * puts a temporary alias named parms over the file, selects all columns, then drops the alias.
 * Both wrap their SQL in an AbstractDatabaseCommand and pass it to the inherited executeQuery.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.node.cd.os400.dao.AS400JdbcDAO;
import com.obbenor.scc.agent.services.node.cd.os400.dao.DBCommands;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InitParmDao extends AS400JdbcDAO {

  static final String selectQuery = "SELECT PARMKEY, VALUE FROM INITPARMS WHERE PARMKEY = ? ";

  public InitParmDao(Connection connection) throws SQLException {
    super(connection);
  }

  /**
   * The shown command never yields null: when no row matches, the InitParm comes back with both
   * fields null.
   */
  public InitParm getInitParm(String parm) throws Exception {

      JdbcDbOperation dbOperation = getInitParamDbOper(parm);

      InitParm result = (InitParm) executeQuery(dbOperation);

      return result;
  }

  JdbcDbOperation getInitParamDbOper(String parm) {

      ArrayList l = new ArrayList();
      l.add(parm);

      // parm is bound from list l as the single ? of selectQuery.
      JdbcDbOperation dbOper = new AbstractDatabaseCommand(selectQuery, l) {

          public Object executeQuery(Connection connection) throws Exception {
          PreparedStatement pstmt = null;
          ResultSet rs = null;
              try {
                  pstmt = prepareStatement(connection);
                  rs = pstmt.executeQuery();

                  InitParm result = new InitParm();
                  // Only the first matching row is read; any further rows are ignored.
                  if (rs.next()) {
                      String parmKey = rs.getString("PARMKEY");
                      String value = rs.getString("VALUE");
                      result.setParmKey(parmKey);
                      result.setValue(value);
                  }
                  return result;
              } finally {
                  close(rs);
                  close(pstmt);
              }
          }

            public String getExecuteQuerySql() {
                return selectQuery;
            }

      };
      return dbOper;
  }

  /**
   * Keys come from the first column, trimmed, and values from the second column as read. A key
   * that repeats after trimming keeps the value from its last row.
   */
  public Map selectAll(String path) throws Exception {

      JdbcDbOperation dbOperation = selectAllDbOper(path);

      Map result = (Map) executeQuery(dbOperation);

      return result;
  }

  private JdbcDbOperation selectAllDbOper(String path) {
      JdbcDbOperation dbOper = new AbstractDatabaseCommand() {

          // Holds the last statement run. After a successful run getExecuteQuerySql reports the
          // SELECT, and if alias creation failed it reports the CREATE ALIAS.
          String sql = null;
          public Object execute(Connection connection) throws SQLException, Exception {

              String alias = "parms";
              sql = MessageFormat.format("CREATE ALIAS {0} FOR {1}", alias, path);
              Statement stmt = connection.createStatement();

              ResultSet rs = null;

              try {
                  stmt.executeUpdate(sql);
                  sql = "SELECT * FROM " + alias;
                  rs = stmt.executeQuery(sql);
                  Map map = new HashMap();

                  while (rs.next()) {
                      String key = rs.getString(1);
                      String value = rs.getString(2);
                      map.put(key.trim(), value);
                  }

                  return map;

              } finally {
                  close(rs);
                  close(stmt);
                  // Runs in finally after the result set and statement are closed, so the alias is
                  // removed whether or not the select worked.
                  DBCommands.dropAlias(alias).executeUpdate(connection);
              }

          }

          public String getExecuteQuerySql() {
              return sql;
          }

      };
      return dbOper;
  }

}
