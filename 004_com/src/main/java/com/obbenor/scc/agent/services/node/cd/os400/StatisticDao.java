/*
 * Builds a SELECT of nine CDSTATFILE columns once at construction. Each selectWhere call appends
 * caller-supplied text to that SELECT, runs it through the inherited executeQuery with a row cap,
 * and maps every row into a Statistic. The command from selectDbOper opens and closes its own
 * statement and result set for one query, and it collects every row before returning. The column
 * constants serve both to build the select list and to read values back from the result set.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.node.cd.os400.dao.AS400JdbcDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class StatisticDao extends AS400JdbcDAO {
  public static final  String TABLE_NAME  = "CDSTATFILE";
  public static final  String COMPNAME    = "COMPNAME";
  public static final  String LCLNODE     = "LCLNODE";
  public static final  String LCLUSER     = "LCLUSER";
  public static final  String PROCNAME    = "PROCNAME";
  public static final  String PROCNUM     = "PROCNUM";
  public static final  String RCDTYPE     = "RCDTYPE";
  public static final  String RMTNODE     = "RMTNODE";
  public static final  String STDATA      = "STDATA";
  public static final  String TIMESTAMP       = "TIMESTAMP";

  /**
   * Passed to setMaxRows; under JDBC, 0 means no cap.
   */
  private int limit;
  /**
   * Written right after FROM with CDSTATFILE following it, so CDSTATFILE acts as the correlation
   * name that the qualified columns from getColumns refer to.
   */
  private String tableAlias;
  private String selectSQL;

  public StatisticDao(Connection connection, String tableAlias, int limit) throws SQLException {
      super(connection);
      this.tableAlias = tableAlias;
      this.limit = limit;
      // Built once here; selectWhere copies it for each query, so the stored text is never
      // changed.
      selectSQL = buildSelectOnly();  
  }
  
  public Collection selectWhere(String whereClause) throws Exception {
      StringBuffer selectQuery = new StringBuffer(selectSQL);
      // The text is appended as-is after the trailing space, so it must start with its own WHERE
      // or ORDER BY keyword. An empty string selects the whole table, up to the limit.
      selectQuery.append(whereClause);
      JdbcDbOperation dbOper = selectDbOper(selectQuery.toString());
      Collection result = (Collection) executeQuery(dbOper);
      return result;       
  }
  
  JdbcDbOperation selectDbOper(final String selectQuery) {
      return new AbstractDatabaseCommand(){
          public Object executeQuery(Connection connection) throws Exception {
              Collection result = new ArrayList();
              PreparedStatement pstmt = null;
              ResultSet rs = null;
              try {         
                  pstmt = connection.prepareStatement(selectQuery);
                  // Caps the rows the driver returns, so the collection never holds more than the
                  // limit unless the limit is 0.
                  pstmt.setMaxRows(limit);
                  rs = pstmt.executeQuery();
                  while (rs.next()) {
                      Statistic statistic = getStatistic(rs);
                      result.add(statistic);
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
  }
  private String buildSelectOnly() {
      StringBuffer selectSQL = new StringBuffer();
      selectSQL.append("SELECT ");
      selectSQL.append(getColumns());
      selectSQL.append(" FROM ").append(tableAlias).append(" ").append(StatisticDao.TABLE_NAME).append(" ");
      return selectSQL.toString();
  }

  private String getColumns() {
    StringBuffer sb = new StringBuffer();
    // Each column is qualified with CDSTATFILE, and the last one has no trailing comma, so the
    // FROM text can follow directly.
    sb.append(TABLE_NAME).append(".").append(PROCNAME).append(",");
    sb.append(TABLE_NAME).append(".").append(PROCNUM).append(",");
    sb.append(TABLE_NAME).append(".").append(TIMESTAMP).append(",");
    sb.append(TABLE_NAME).append(".").append(RCDTYPE).append(",");
    sb.append(TABLE_NAME).append(".").append(COMPNAME).append(",");
    sb.append(TABLE_NAME).append(".").append(LCLUSER).append(",");
    sb.append(TABLE_NAME).append(".").append(LCLNODE).append(",");
    sb.append(TABLE_NAME).append(".").append(RMTNODE).append(",");
    sb.append(TABLE_NAME).append(".").append(STDATA);
    
    return sb.toString(); 
  }
    
  /**
   * Rows are read by column name. setStatisticData pads STDATA to 300 characters, but a null
   * STDATA throws there and aborts the query.
   */
  private Statistic getStatistic(ResultSet resultSet) throws SQLException {
      Statistic statistic = new Statistic();
      statistic.setProcessName(resultSet.getString(PROCNAME)); 
      statistic.setProcessNumber(resultSet.getString(PROCNUM)); 
      statistic.setTimeStamp(resultSet.getString(TIMESTAMP)); 
      statistic.setRecordType(resultSet.getString(RCDTYPE)); 
      statistic.setComponentName(resultSet.getString(COMPNAME)); 
      statistic.setLocalUser(resultSet.getString(LCLUSER)); 
      statistic.setLocalNode(resultSet.getString(LCLNODE)); 
      statistic.setRemoteNode(resultSet.getString(RMTNODE)); 
      statistic.setStatisticData(resultSet.getString(STDATA)); 
      return statistic;
  }

}
