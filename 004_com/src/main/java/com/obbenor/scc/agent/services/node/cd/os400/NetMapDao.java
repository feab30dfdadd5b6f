/*
 * Reads network map entries from CDNTMP by record number. Each matching row becomes a NetMap,
 * built by a prepared-statement command that runs through the inherited executeQuery.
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

public class NetMapDao extends AS400JdbcDAO {

  static final String selectQuery = "SELECT NODE, RECNUM, DATA FROM CDNTMP WHERE RECNUM = ? ";

  public NetMapDao(Connection connection) throws Exception {
      super(connection);
  }

  /**
   * Returns every row whose RECNUM equals recordStr, in result-set order; the collection is empty
   * when none match.
   */
  public Collection selectByRecordNumber(String recordStr) throws Exception {

      JdbcDbOperation dbOper = getInitParamDbOper(recordStr);

      Collection result = (Collection) executeQuery(dbOper);

      return result;
  }

  /**
   * recNum is bound as the only ? in selectQuery. The statement and result set are closed in
   * finally even if building a NetMap fails.
   */
  JdbcDbOperation getInitParamDbOper(String recNum) {

      ArrayList l = new ArrayList();
      l.add(recNum);

      JdbcDbOperation dbOper = new AbstractDatabaseCommand(selectQuery, l) {

          public Object executeQuery(Connection connection) throws Exception  {

              Collection result = new ArrayList();

              PreparedStatement pstmt = null;
              ResultSet rs = null;
              try {
                  pstmt = prepareStatement(connection);

                  rs = pstmt.executeQuery();

                  while (rs.next()) {
                      NetMap netMap = buildNetMap(rs);
                      result.add(netMap);
                  }

                  return result;

              }  finally {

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
   * DATA must not be null, because setNetmapData pads it to a fixed length so the NetMap getters
   * can read fixed column slices.
   */
  private NetMap buildNetMap(ResultSet rs) throws SQLException {
      NetMap result;
      result = new NetMap();
      result.setNodeName(rs.getString("NODE"));

      result.setRecNum(rs.getString("RECNUM"));
      result.setNetmapData(rs.getString("DATA"));
      return result;
  }

}
