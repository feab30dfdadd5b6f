/*
 * Supplies SQL Server statements to an AbstractDataMover for moving AUDIT_LOG rows through the
 * session-local temporary table #TEMP_AUDIT_LOG. There are statements to create it with
 * AUDIT_LOG's columns and no rows, fill it with a capped, date-bounded slice, copy it into the
 * staging database's dbo.AUDIT_LOG, delete source rows whose LOG_ID is in it, and truncate and
 * drop it. Rows are keyed by LOG_ID here, and the minimum query returns the lowest LOG_ID.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;

public class MSSQLAuditLogDataMover extends AbstractDataMover
{
  private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
  
  String TEMP_TABLE = "#TEMP_AUDIT_LOG";
  /**
   * WHERE 1 = 2 matches nothing, so only the column layout is copied into the temp table.
   */
  String CREATE_TABLE = "SELECT * INTO  " + TEMP_TABLE + " FROM AUDIT_LOG(NOLOCK) WHERE 1 = 2";
  String INSERT_TO_TEMP = "INSERT INTO " + TEMP_TABLE + " SELECT * FROM AUDIT_LOG (NOLOCK)  ";
  String INSERT_TO_TEMP1 = "INSERT INTO " + TEMP_TABLE + " SELECT TOP %rowLimit% * FROM AUDIT_LOG (NOLOCK)  ";
  String COUNT_TEMP = "SELECT COUNT(*) FROM " + TEMP_TABLE;
  String DELETE_FROM_PROD = "DELETE FROM AUDIT_LOG WHERE LOG_ID IN (SELECT LOG_ID FROM " + TEMP_TABLE + ")";
  String DELETE_FROM_TEMP = "TRUNCATE TABLE " + TEMP_TABLE;
  String DROP_TEMP = "DROP TABLE " + TEMP_TABLE;
  String MIN_EVENT_ID = "SELECT MIN(LOG_ID) FROM AUDIT_LOG WHERE LOG_DATE_TIME <= ?";
  
  public String getTableName()
  {
    return "AUDIT_LOG";
  }
  
  public String getTempTableName()
  {
    return this.TEMP_TABLE;
  }
  
  public String getMinEventIdSql()
  {
    return this.MIN_EVENT_ID;
  }
  
  public String getCreateTempTableSql()
  {
    return this.CREATE_TABLE;
  }
  
  public String getDeleteFromProdSql()
  {
    return this.DELETE_FROM_PROD;
  }
  
  public String getDeleteFromTempSql()
  {
    return this.DELETE_FROM_TEMP;
  }
  
  public String getDropTempTableSql()
  {
    return this.DROP_TEMP;
  }
  
  public String getMoveToStagingSql()
  {
    return "INSERT INTO " + this.stagingDBName + ".dbo.AUDIT_LOG SELECT * FROM " + getTempTableName();
  }
  
  /**
   * rowLimit replaces %rowLimit% in TOP, and LOG_DATE_TIME is bounded inclusively by the quoted
   * dates; rowLimit 200 yields "SELECT TOP 200 * FROM AUDIT_LOG (NOLOCK)" plus the range.
   */
  public String getMoveToTempTableSql(long rowLimit, String endDate, String startDate)
  {
    String sql = this.INSERT_TO_TEMP1 + " WHERE  LOG_DATE_TIME >= '" + startDate + "' AND LOG_DATE_TIME <= '" + endDate + "'";
    sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
    return sql;
  }
}
