package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.ServiceController;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.general.GeneralDAO;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;

/**
 * An internal utility class used by the SCC Agent JDBC Services.<br>
 */
public class JDBCServiceUtil
{
private static final Logger logger = Logger.Factory.getLogger(JDBCServiceUtil.class);

//Common
public static final String EVENT_COUNT_QUERY = "SELECT COUNT(*) FROM EVENTS ";
//sql query min queries
public static final String MYSQL_EVENT_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM EVENTS ";
public static final String DB2_EVENT_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM EVENTS ";
public static final String MSSQL_EVENT_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM EVENTS ";
public static final String ORACLE_EVENT_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM EVENTS ";

public static final String CD_STATS_COUNT_QUERY = "SELECT COUNT(*) FROM CD_STATS_LOG ";
//sql query min queries
public static final String MYSQL_CD_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CD_STATS_LOG ";
public static final String DB2_CD_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CD_STATS_LOG ";
public static final String MSSQL_CD_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CD_STATS_LOG ";
public static final String ORACLE_CD_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CD_STATS_LOG ";

public static final String MYSQL_AUDIT_LOG_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM AUDIT_LOG ";
public static final String DB2_AUDIT_LOG_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM AUDIT_LOG ";
public static final String MSSQL_AUDIT_LOG_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM AUDIT_LOG ";
public static final String ORACLE_AUDIT_LOG_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM AUDIT_LOG ";


public static final String CE_STATS_COUNT_QUERY = "SELECT COUNT(*) FROM CE_STATS_LOG ";
//sql query min queries
public static final String MYSQL_CE_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CE_STATS_LOG ";
public static final String DB2_CE_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CE_STATS_LOG ";
public static final String MSSQL_CE_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CE_STATS_LOG ";
public static final String ORACLE_CE_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CE_STATS_LOG ";

public static final String AVG_INS = "avgIns";
public static final String AVG_UPD = "avgUpd";
public static final String AVG_DEL = "avgDel";

/**
 * Maps config file name to JDBCService. Every access locks on the map itself.
 */
private static Map poolMap = new HashMap();

//date columns recognized in a where clause
private static final List dateCols = new ArrayList();

static
{
   dateCols.add("LOG_DATE_TIME");
   dateCols.add("DATE_TIME");
}

static String dbType = "";
/**
 * Base row counts set by getDatabaseRowCounts and read by getDatabaseStatistics. They are shared
 * by all callers.
 */
static long eventsProdRowCount = 0;
static long cdStatsProdRowCount = 0;
static long ceStatsProdRowCount = 0;
static long eventsStagingRowCount = 0;
static long cdStatsStagingRowCount = 0;
static long ceStatsStagingRowCount = 0;
static String eventMinRecord = "";
static String cdStatsMinRecord = "";
static String ceStatsMinRecord = "";
static String auditMinRecord = "";


/**
 * Obtains the singleton default JDBC Service instance.
 */
public static JDBCService getInstance()     
{
   // The context service is cached under the default config file key, so later lookups by that
   // name return it instead of creating a new one.
   JDBCService jdbcService = SCCAgentContext.getJDBCService();
   if (jdbcService != null)
   {   
      synchronized (poolMap)
      {
         poolMap.put(JDBCConstants.JDBC_CONFIG_FILE, jdbcService);
      }   
   }   
      
   return getInstance(JDBCConstants.JDBC_CONFIG_FILE);
}

/**
 * Obtains the JDBC Service instance for the specified JDBC Service configuration file.<br>
 * 
 * @param poolName Name of the JDBC Service configuration file.
 */
public static JDBCService getInstance(String poolName)
{
   return getInstance(poolName, logger);
}


/**
 * Obtains the JDBC Service instance for the specified JDBC Service configuration file.<br>
 * 
 * @param poolName Name of the JDBC Service configuration file.
 */
public static JDBCService getInstance(String poolName, Logger log)
{
   JDBCService service = null;

   Object obj = null;

   synchronized (poolMap)
   {
      obj = poolMap.get(poolName);
   }
   try
   {
      if (obj instanceof JDBCService)
      {
         service = (JDBCService) obj;
      }
      else if (poolName == null)  
      {
         service = getInstance();
      }   
      else  
      {
         service = createInstance(poolName, log);
      }   
   }
   catch (Exception e)
   {
   	String engMessage = "CJDB024E";	
   	if (poolName!= null && poolName.equals(JDBCConstants.JDBC_STAGING_CONFIG_FILE))
   	{  engMessage = "CJDB032E";	   		
   		EngineMessage stagingMsg = new EngineMessage(engMessage);
   		ServiceUtil.broadcastEvent(SCCAgentContext.getJDBCService(), 5,
   			      stagingMsg.getMessage(), engMessage, "Staging Database", "connecting",
					 SCCAgentContext.getSCCAgent().getServiceId(), SCCAgentContext.getJDBCService());
   		
   	}
      log.warn(new EngineMessage(engMessage), e);
   }

   return service;
}

/**
 * Creates & initializes a JDBC Service instance for the specified name.<br>
 * 
 * @param name Name of the JDBC Service configuration file.
 */
private static JDBCService createInstance(String name, Logger log)
   throws Exception
{
   synchronized (poolMap)
   {
      JDBCService inst = new JDBCService();     
      String configFileName = JDBCService.getConfigFileName(name); 

      // When staging is overridden nothing is created or cached, and callers get null.
      if (name.equals(JDBCConstants.JDBC_STAGING_CONFIG_FILE) && JDBCService.isStagingOverriden())
      {
         //JDBC staging control is overridden - return null
         return null;
      }
      JdbcConfiguration jdbcConfig = new JdbcConfiguration(configFileName, log);
      jdbcConfig.initialize();
      inst.initBasicService(ConfigMgr.getInstance().getConfigDirRoot(), JDBCService.getConfigFileName(name), null);
      inst.startService(jdbcConfig);
      try
      {
      
      if (inst.getJmxObjectName() == null)
      {
         SCCAgent agent = SCCAgentContext.getSCCAgent();
         // Registration is done only when the service did not register itself and the agent state
         // is non-zero. DBChecker runs only on that path.
         if (agent != null && agent.getState() != 0)
         {
            //A few services don't get registered, so we'll do it here.
            ObjectName on = ServiceController.buildServiceObjectName("System:", jdbcConfig.getServiceId(), "JDBC");
            try
            {
               SCCAgentContext.getMBeanServer().getMBeanInfo(on);
            }
            catch (InstanceNotFoundException ie)
            {
               DBChecker dbChecker = new DBChecker(inst);
               dbChecker.logDBInfo();               
               dbChecker.checkTables();
               SCCAgentContext.getMBeanServer().registerMBean(inst, on);
            }
         }
      }
      

      }
      catch (Exception e)
      {
         inst.stopServiceImmediately();
         throw e;
      }
      inst.setState(3);

      
      // The service is cached only after start and registration succeed; an exception above leaves
      // poolMap unchanged.
      poolMap.put(name, inst);
      return inst;
   }
}

/**
 * Removes the specified JDBC Service instance.<br>
 * 
 * @param poolName Name of the JDBC Service configuration file.
 */
public static void removeInstance(String poolName)
{
   synchronized (poolMap)
   {
      JDBCService service = (JDBCService)poolMap.get(poolName);
      // Nothing is removed when there is no MBean server. If unregistering throws, the failure is
      // logged and the service is still stopped and removed from the map.
      if (service != null && SCCAgentContext.getMBeanServer() != null)
      {
         try
         {
            ObjectName on = ServiceController.buildServiceObjectName("System:", service.getJdbcConfig().getServiceId(), "JDBC");
            try
            {
               SCCAgentContext.getMBeanServer().unregisterMBean(on);
            }
            catch (Throwable t)
            {
               logger.warn(t);
            }
            // The context reference to staging is cleared so the stopped service is no longer
            // handed out.
            if (service == SCCAgentContext.getJDBCStagingService())
            {
               SCCAgentContext.setJDBCStagingService(null);
            }

            service.stopServiceImmediately();
            poolMap.remove(poolName);
         }
         catch (Throwable t)
         {
            logger.warn(t);
         }
      }
   }
}

/***
 * Get the metadata of a SQL query and return true if
 * the staging database should be used, otherwise false.
 */
public static boolean checkIfStagingDbShouldBeUsed(String sql)
{
	boolean useStagingDb = true;
	List dateColumns = new ArrayList();
	List opColumns = new ArrayList();
	List valueColumns = new ArrayList();
	try
	{
		String table = getQueryParts(sql, dateColumns, opColumns, valueColumns);
		// With no recognized date conditions, or an operator mix that is not worth checking,
		// staging is used without querying production.
		if (dateColumns.size() > 0 && shouldQueryBeDone(opColumns))
		{  //at production db need to check if query may be needed
			StringBuilder query = new StringBuilder();
			query.append("SELECT ");
			for (int i = 0; i < dateColumns.size(); i++)
			{
				// For dateColumns [DATE_TIME] and table EVENTS this builds "SELECT MIN(DATE_TIME)
				// FROM EVENTS".
				query.append("MIN("+dateColumns.get(i)+")");
				if (i+1 < dateColumns.size())
				{
					query.append(", ");
				}
			}
			query.append(" FROM ");
			query.append(table);			
			GeneralDAO generalDAO = DaoFactory.getDefaultDaoFactory().getGeneralDAO();
			List dateVals = (List)generalDAO.executeQuery(getDbOperation(query.toString(), dateColumns));
			boolean dateOk = dateVals.size() == dateColumns.size();
			// A null MIN (empty table) makes compareTo throw; the catch below then leaves the
			// default of true.
			for (int i = 0; i < dateVals.size() && dateOk; i++)
			{
				String prodDate = (String)dateVals.get(i);
				String queryDate = (String)valueColumns.get(i);
				// Dates are compared as strings, position by position, so a query date that sorts
				// before the production minimum sends the query to staging. Entry i of dateVals
				// lines up with entry i of valueColumns because the MIN columns were selected in
				// dateColumns order.
				if (queryDate.compareTo(prodDate) < 0)
				{
					dateOk = false;
				}
			}
			if (dateOk)
			{  //use production db since all query dates were in date range
				useStagingDb = false;
			}			
		}
	}
	catch (Throwable ignore)
	{//If a query fails then we will leave default true returned
		
	}
	
	return useStagingDb;
}
/**
 * Get the table name and the date columns, operators and values of the where clause
 * @param sql
 * @return the table name, or null
 */
private static String getQueryParts(String sql, List dateColumns, List opColumns, List valueColumns)
{
	String table = null;
	if (sql != null)
	{		
		// Uppercasing makes keywords and column names match the uppercase entries in dateCols.
		sql = sql.toUpperCase();
		int indexOfFrom = sql.indexOf(" FROM ");
		// Without " FROM " indexOf gives -1 and substring throws; the caller catches this and
		// returns true.
		StringTokenizer st = new StringTokenizer(sql.substring(indexOfFrom, sql.length()));
		if (st.hasMoreTokens())
		{
			st.nextToken();   //from word
		}
		if (st.hasMoreTokens())
		{
			table = st.nextToken();
		}
		if (table != null)
		{  //get where clause values
			int indexOfWhere = sql.indexOf(" WHERE ");
			// Without " WHERE " substring throws the same way, so a query with no where clause is
			// sent to staging.
			st = new StringTokenizer(sql.substring(indexOfWhere, sql.length()));	
			while (st.hasMoreTokens())
			{
				String column = st.nextToken();
				// The token must equal a recognized column exactly, so DATE_TIME>= written without
				// spaces is not seen as a date condition.
				if (dateCols.contains(column) && st.hasMoreTokens())
				{					
					String op = st.nextToken();
					if (st.hasMoreTokens())
					{
						String dateValue = st.nextToken();
						// A date column is recorded only when an operator and two more tokens
						// follow it; a shorter tail is dropped silently.
						if (st.hasMoreTokens())
						{
							// The date and time are split by the tokenizer, so two tokens are
							// joined with two spaces. For example, DATE_TIME >= 'D T' records
							// DATE_TIME, >= and "D  T" once the quotes are removed.
							dateValue += "  "+st.nextToken();
							dateColumns.add(column);
							opColumns.add(op);
							// Quotes are stripped so the value compares directly with the string
							// returned by the MIN query.
							valueColumns.add(dateValue.replaceAll("'", ""));
						}
					}					
				}
			}
		}			
	}
	return table;
}
/**
 * Check if query is within the date range
 * @param opColumns
 */
private static boolean shouldQueryBeDone(List opColumns)
{
	boolean queryShouldBeDone = false;
	
	boolean hasLessThan = false;
	boolean hasGreaterThan = false;
	boolean hasEqual = false;
	Iterator it = opColumns.iterator();
	while (it.hasNext())
	{
		String op = (String)it.next();
		if (op.equals("<") || op.equals("<="))
		{
			hasLessThan = true;
		}
		else if (op.equals(">") || op.equals(">="))
		{
			hasGreaterThan = true;
		}
		else if (op.equals("="))
		{
			hasEqual = true;
		}
	}
	// Equal or greater-than alone (the range reaches up to now), or a bounded range with both
	// sides, is worth checking against production. Less-than alone is not checked and stays on
	// staging.
	if ((hasEqual || hasGreaterThan) && !hasLessThan)
	{
		queryShouldBeDone = true;
	}
	else if ((hasLessThan && hasGreaterThan))
	{
		queryShouldBeDone = true;
	}
	
	return queryShouldBeDone;
}
/**
 * Generic jdbc dao to get the first record of a select - this is used to check 
 * the min date of the select against production
 * @param sql
 * @param parms
 * @return List of column values (String)
 */
private static JdbcDbOperation getDbOperation(final String sql, final List parms)
{
	return new AbstractDatabaseCommand()
   {
		public Object executeQuery(Connection connection)
      throws Exception
      {
         PreparedStatement stmt = null;  //The query may have parms, so we use prepare
         List list = new ArrayList();
         try
         {
            stmt = connection.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            if (rs.next())
            {
            	// Only the first row is read. parms sets how many columns are read (JDBC columns
            	// are 1-based); nothing is bound to the statement.
            	for (int i=1; i < parms.size()+1; i++)
               {
                  String value = rs.getString(i);
                  list.add(value);
               }
            }
         }
         catch (Exception ignore)
         {
         	//return what was read so far
         }
         finally
         {
            close(stmt);
         }
         return list;
      }
		public String getExecuteUpdateSql()
		{
			return sql;
		}
   };
}
/**
 * Get the database row counts
 * @throws Exception
 */
public static void getDatabaseRowCounts(boolean useProdDb, int whichOne)
   throws Exception
{
	// whichOne selects the table: 1=events, 2=cd stats, 3=ce stats.
	if (whichOne < 1 || whichOne > 3)
	{
		throw new RuntimeException("whichOne:  1=events, 2=cd stats, 3=ce stats");
	}
	Map statsMap = new HashMap();

	GeneralDAO generalDAO = null;
	if (!useProdDb)
	{
		//get the staging dao
		getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, logger);
		// This call creates the staging service if needed, which determines useStagingDb below.
		// stageDbUp is reported even when staging is down.
		if (SCCAgentContext.useStagingDb())
		{
			generalDAO = JdbcDaoFactory.getDefaultDaoFactory().getGeneralStagingDAO();
		}
   	statsMap.put("stageDbUp", String.valueOf(SCCAgentContext.useStagingDb()));
	}
	else
	{
		generalDAO = JdbcDaoFactory.getDefaultDaoFactory().getGeneralDAO();
	}

	if (generalDAO != null)
	{
		switch (whichOne)
		{
		case 1:   //events
			statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(EVENT_COUNT_QUERY, "event")));
			break;
		case 2:  //CD stats
			statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(CD_STATS_COUNT_QUERY, "cdStats")));
			break;
		case 3: //CE stats
			statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(CE_STATS_COUNT_QUERY, "ceStats")));
			break;
		}
		// The production insert and delete counters are reset together with the new base count.
		// Otherwise getDatabaseStatistics would count them twice. For example, a count of 100
		// followed by 5 inserts and 2 deletes reports 103. Staging counters are not reset here.
		if (useProdDb)
		{  //reset it to db row counts - this removes all inserts and deletes
			switch (whichOne)
			{
			case 1:   
				EventHandlerPerformance.resetEventsProd();
				// If the count query returned no row the key is missing, and toString throws.
				eventsProdRowCount = Long.parseLong(statsMap.get("eventRows").toString());
				break;
			case 2:  
				EventHandlerPerformance.resetCDStatsProd();
				cdStatsProdRowCount = Long.parseLong(statsMap.get("cdStatsRows").toString());
				break;
			case 3: 
				EventHandlerPerformance.resetCEStatsProd();
				ceStatsProdRowCount = Long.parseLong(statsMap.get("ceStatsRows").toString());
				break;
			}
		}
		else
		{
			switch (whichOne)
			{
			case 1:   
				eventsStagingRowCount = Long.parseLong(statsMap.get("eventRows").toString());
				break;
			case 2:  
				cdStatsStagingRowCount = Long.parseLong(statsMap.get("cdStatsRows").toString());
				break;
			case 3: 
				ceStatsStagingRowCount = Long.parseLong(statsMap.get("ceStatsRows").toString());
				break;
			}
		}
	}
}
/**
 * Get the database statistics and return in a map
 * @throws Exception
 */
public static Map getDatabaseStatistics(boolean useProdDb)
   throws Exception
{
	Map statsMap = new HashMap();

	GeneralDAO generalDAO = null;
	if (!useProdDb)
	{
		//get the staging dao
		getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, logger);
		if (SCCAgentContext.useStagingDb())
		{
			generalDAO = JdbcDaoFactory.getDefaultDaoFactory().getGeneralStagingDAO();
		}
   	statsMap.put("stageDbUp", String.valueOf(SCCAgentContext.useStagingDb()));
	}
	else
	{
		generalDAO = JdbcDaoFactory.getDefaultDaoFactory().getGeneralDAO();
	}
	
	// The database type always comes from the default production config, even for staging. If no
	// type matches, the strings set by an earlier call stay, and they start out empty.
	String dbType = getInstance().getJdbcConfig().getDbType();
	if (JdbcConfiguration.isMY_SQL(dbType))
	{
		eventMinRecord = MYSQL_EVENT_MIN_RECORD;
		cdStatsMinRecord = MYSQL_CD_STATS_MIN_RECORD;
		ceStatsMinRecord = MYSQL_CE_STATS_MIN_RECORD;
		auditMinRecord = MYSQL_AUDIT_LOG_MIN_RECORD;
	}
	if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType))
	{
		eventMinRecord = DB2_EVENT_MIN_RECORD;
		cdStatsMinRecord = DB2_CD_STATS_MIN_RECORD;
		ceStatsMinRecord = DB2_CE_STATS_MIN_RECORD;
		auditMinRecord = DB2_AUDIT_LOG_MIN_RECORD;
	}
	if (JdbcConfiguration.isMSSQL(dbType))
	{
		eventMinRecord = MSSQL_EVENT_MIN_RECORD;
		cdStatsMinRecord = MSSQL_CD_STATS_MIN_RECORD;
		ceStatsMinRecord = MSSQL_CE_STATS_MIN_RECORD;
		auditMinRecord = MSSQL_AUDIT_LOG_MIN_RECORD;
	}
	if (JdbcConfiguration.isOracle(dbType))
	{
		eventMinRecord = ORACLE_EVENT_MIN_RECORD;
		cdStatsMinRecord = ORACLE_CD_STATS_MIN_RECORD;
		ceStatsMinRecord = ORACLE_CE_STATS_MIN_RECORD;
		auditMinRecord = ORACLE_AUDIT_LOG_MIN_RECORD;
	}
	
	if (generalDAO != null)
	{
		// Each reported count is the last counted base plus inserts minus deletes tracked since
		// then. All counts start at 0 until getDatabaseRowCounts has run.
		long eventRowCount = useProdDb ? eventsProdRowCount : eventsStagingRowCount;
		long cdStatRowCount = useProdDb ? cdStatsProdRowCount : cdStatsStagingRowCount;
		long ceStatRowCount = useProdDb ? ceStatsProdRowCount : ceStatsStagingRowCount;

	   long eventRows = useProdDb ? EventHandlerPerformance.getTotalEventsInsertedProd() : EventHandlerPerformance.getTotalEventsInsertedStaging();
	   long cdStatRows = useProdDb ? EventHandlerPerformance.getTotalCDStatsInsertedProd() : EventHandlerPerformance.getTotalCDStatInsertedStaging();
	   long ceStatRows = useProdDb ? EventHandlerPerformance.getTotalCEStatsInsertedProd() : EventHandlerPerformance.getTotalCEStatInsertedStaging();
	   //now subtract out deletes
	   long eventRowsD = useProdDb ? EventHandlerPerformance.getTotalEventsDeletedProd() : EventHandlerPerformance.getTotalEventsDeletedStaging();
	   long cdStatRowsD = useProdDb ? EventHandlerPerformance.getTotalCDStatsDeletedProd() : EventHandlerPerformance.getTotalCDStatDeletedStaging();
	   long ceStatRowsD = useProdDb ? EventHandlerPerformance.getTotalCEStatsDeletedProd() : EventHandlerPerformance.getTotalCEStatDeletedStaging();

		statsMap.put("eventRows", new Long(eventRowCount + eventRows - eventRowsD));
		// Each table's oldest-record query runs separately.
		statsMap.putAll((Map) generalDAO.executeQuery(getOldestRecordDbOperation(eventMinRecord, "event")));
		statsMap.put("cdStatsRows", new Long(cdStatRowCount + cdStatRows - cdStatRowsD));
		statsMap.putAll((Map) generalDAO.executeQuery(getOldestRecordDbOperation(cdStatsMinRecord, "cdStats")));
		statsMap.put("ceStatsRows", new Long(ceStatRowCount + ceStatRows - ceStatRowsD));
		statsMap.putAll((Map) generalDAO.executeQuery(getOldestRecordDbOperation(ceStatsMinRecord, "ceStats")));
		statsMap.putAll((Map) generalDAO.executeQuery(getOldestRecordDbOperation(auditMinRecord, "audit")));

	   statsMap.put(AVG_INS, useProdDb ? EventHandlerPerformance.getAverageInsertEventTime()
	   		: EventHandlerPerformance.getAverageInsertStagingEventTime());
	   statsMap.put(AVG_UPD, useProdDb ? EventHandlerPerformance.getAverageUpdateEventTime()
	   		: EventHandlerPerformance.getAverageUpdateStagingEventTime());
	   statsMap.put(AVG_DEL, useProdDb ? EventHandlerPerformance.getAverageDeleteEventTime()
	   		: EventHandlerPerformance.getAverageDeleteStagingEventTime());
	}

   return statsMap;
}
/**
 * Generic jdbc dao to get db row counts:  events, cd stats, ce stats
 * @param queryString
 * @param type
 * @return Map of row counts keyed by type + "Rows"
 */
public static JdbcDbOperation getRowCountDbOperation(final String queryString, final String type)
{
	return new AbstractDatabaseCommand()
   {
		public Object executeQuery(Connection connection)
      throws Exception
      {
         Statement stmt = null;
         ResultSet rs = null;
         Map values = new HashMap();
         try
         {
            stmt = connection.createStatement();
            rs = stmt.executeQuery(queryString);
            while (rs.next())
            {   
               // COUNT returns one row. The key is type plus "Rows", e.g. "eventRows", which is
               // the name getDatabaseRowCounts reads back.
               values.put(type+"Rows", rs.getObject(1));
            }         
         }
         finally
         {
            close(rs);
            close(stmt);
         }
         return values;
      }
		public String getExecuteQuerySql()
		{
			return queryString;
		}
   };
}
/**
 * Generic jdbc dao to get db min row:  events, cd stats, ce stats
 * @param queryString
 * @param type
 * @return Map of oldest records keyed by type + "OldestRecord"
 */
public static JdbcDbOperation getOldestRecordDbOperation(final String queryString, final String type)
{
	return new AbstractDatabaseCommand()
   {
		public Object executeQuery(Connection connection)
      throws Exception
      {
         Statement stmt = null;
         ResultSet rs = null;
         Map values = new HashMap();
         try
         {
            stmt = connection.createStatement();
            rs = stmt.executeQuery(queryString);
            while (rs.next())
            {   
               // The key is type plus "OldestRecord", e.g. "eventOldestRecord", which
               // getDatabaseStatistics adds to its statistics map.
               values.put(type+"OldestRecord", rs.getObject(1));
            }         
         }
         finally
         {
            close(rs);
            close(stmt);
         }
         return values;
      }
		public String getExecuteQuerySql()
		{
			return queryString;
		}
   };	
}
}
