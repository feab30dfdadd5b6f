/*
 * Reads statistics rows for a time window from CDSTATFILE, whose rows are split across members.
 * selectStatistics asks the CDStatFile which members cover start to end. For each member it
 * creates a temporary SQL alias, queries it with one shared WHERE and ORDER BY text built from the
 * dates and record types, and then drops the alias. Rows are appended in member order until the
 * row limit is used up.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.node.cd.os400.dao.AS400JdbcDAO;
import com.obbenor.scc.agent.services.node.cd.os400.dao.DBCommands;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class CDStatFileDAO extends AS400JdbcDAO {

  private static final int DEFAULT_LIMIT = 1000;

  private static final String TABLE_NAME = "CDSTATFILE";

  private static final String TIME_STAMP = "TIMESTAMP";

  private static final String RECORD_TYPE = "RCDTYPE";

  private CDStatFile cdStatFile;

  /**
   * Formats dates as yyyyMMddHHmmss for the quoted TIMESTAMP literals; one instance is shared by
   * every call on this DAO.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

  public CDStatFileDAO(CDStatFile cdStatFile, Connection connection) throws SQLException {
    super(connection);
    this.cdStatFile = cdStatFile;
  }

  /**
   * Find selected Statistics
   *
   * @return Collection of Statistic
   * @throws Exception
   * @throws SQLException
   */
  public Collection selectStatistics(Date start, Date end, Integer lmt, String recordIds) throws Exception, SQLException {

    // A null or zero limit means 1000 rows. A negative one leaves max below 1, so no member is
    // queried and an empty collection is returned.
    int limit = (lmt == null || lmt.intValue() == 0) ? DEFAULT_LIMIT : lmt.intValue();

    String[] members = null;
    try {
      members = cdStatFile.findMemberName(start, end);
    }
    catch (IOException ex) {
      throw new Exception(ex);
    }
    // When no member covers the range, the result is null rather than an empty collection.
    if (members == null || members.length == 0) {
      return null;
    }

    String whereClause = whereClause(start, end, recordIds);

    Collection results = new ArrayList();

    // max counts the rows still allowed. It is passed to each StatisticDao and reduced by that
    // member's row count, and the loop stops once it reaches zero.
    int max = limit;
    for (int i = 0; i < members.length && 0 < max; i++) {
      // Listed names carry a .MBR suffix, and the alias needs the bare member name, so the last
      // four characters are cut.
      String member = members[i].substring(0, members[i].length() - ".MBR".length());
      String alias = createAlias(connection, member);
      try {
        StatisticDao statDao = new StatisticDao(connection, alias, max);
        Collection set = statDao.selectWhere(whereClause);
        results.addAll(set);
        max -= set.size();
      }
      finally {
        // Dropped in finally so a failed query does not leave the alias on the server.
        dropAlias(connection, alias);
      }
    }
    return results;
  }

  /**
   * Returns the name of the alias it created. Any failure other than a name clash is rethrown as
   * an SQLException naming the member.
   */
  private String createAlias(Connection connection, String member) throws SQLException {
      // Retry, under a new name, while another thread holds the alias name (SQL state 42710, name in use)
    while (true) {
    try {
        String alias = computeAliasName(member);
        JdbcDbOperation createAlias = DBCommands.createAlias(alias, TABLE_NAME, member);
        executeUpdate(createAlias);
        return alias;
      }
      catch (Exception ex) {
          if (!(ex instanceof SQLException) || !"42710".equals(((SQLException) ex).getSQLState())) {
            throw new SQLException("Cannot create alias for member " + member, ex);
          }
          // wait 100 ms before retrying
          try {
            Thread.sleep(100);
          }
          catch (InterruptedException ex1) {
            Thread.currentThread().interrupt();
            throw new SQLException("Interrupted while creating alias for member " + member, ex);
      }
    }
    }
  }

  private void dropAlias(Connection connection, String alias) throws Exception {

      JdbcDbOperation dropAlias = DBCommands.dropAlias(alias);
    executeUpdate(dropAlias);

  }

  /**
   * Always ends with ORDER BY TIMESTAMP; WHERE is added only when a date or record list is given.
   * With only end and recordIds the text is " WHERE TIMESTAMP<= '...' AND RCDTYPE IN (...) ORDER
   * BY TIMESTAMP". recordIds is inserted as given, so it must already be a valid list body.
   */
  private String whereClause(Date start, Date end, String recordIds) {
    StringBuffer sb = new StringBuffer();
    if (start != null || end != null || recordIds != null) {
      sb.append(" WHERE ");
    }
    appendWhereDateClause(sb, start, end);
    if (recordIds != null) {
      if (start != null || end != null) {
        sb.append(" AND ");
      }
      sb.append(RECORD_TYPE);
      sb.append(" IN ");
      sb.append("(").append(recordIds).append(")");
    }
    sb.append(" ORDER BY ");
    sb.append(TIME_STAMP);

    return sb.toString();
  }

  private void appendWhereDateClause(StringBuffer sb, Date start, Date end) {
    if (start != null) {
      sb.append(formatTimeStampCompare(">=", start));
    }
    if (end != null) {
      if (start != null) {
        sb.append(" AND ");
      }
      sb.append(formatTimeStampCompare("<=", end));
    }
  }

  /**
   * Produces text like TIMESTAMP>= 'yyyyMMddHHmmss'; both bounds are inclusive.
   */
  private String formatTimeStampCompare(String op, Date date) {
    StringBuffer sb = new StringBuffer();
      sb.append(TIME_STAMP);
    sb.append(op);
    sb.append(" '").append(sdf.format(date)).append("'");
    return sb.toString();
  }

  /**
   * The millisecond suffix gives each retry in createAlias a new name, which the 100 ms wait
   * before a retry ensures.
   */
  protected String computeAliasName(String member) {
    return TABLE_NAME + "_" + member + "_" + System.currentTimeMillis();
  }

}
