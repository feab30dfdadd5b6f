/*
 * Manages a map of named JDBCService connection pools and offers database helpers built on them.
 * getInstance looks up a pool by name and reuses the cached service unless its pool was released;
 * otherwise createInstance builds, starts and registers a new one, and removeInstance stops and
 * forgets one. getDatabaseRowCounts stores baseline row counts in static fields, and
 * getDatabaseStatistics later adds the insert counters from EventHandlerPerformance to them,
 * subtracts the delete counters and queries the oldest dates. checkIfStagingDbShouldBeUsed
 * compares the dates in a query's WHERE clause with the oldest production dates. The remaining
 * static methods escape input text and rewrite SQL with row limits or truncate statements for DB2,
 * SQL Server, Oracle or MySQL.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.ServiceController;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.general.GeneralDAO;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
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
 * Description: A utility class for the JDBCService
 * Provides a way for objects to get a reference to the singleton JDBCService.
 */
public class JDBCServiceUtil {

    // Upper bound for the FETCH FIRST clause of the DB2 & DB2ZOS SFG step count query
    private static final int DB2_SFG_MAX_LIMIT = 100000000;

    /**
     * Count queries feed getRowCountDbOperation and MIN queries feed getOldestRecordDbOperation.
     * The four MIN variants for each table have the same text, and getDatabaseStatistics picks one
     * by database type. CD, CE and audit data use LOG_DATE_TIME and the rest use DATE_TIME. Most
     * MIN queries read V_ views rather than the counted tables; events and audit are the
     * exceptions.
     */
    public static final String EVENT_COUNT_QUERY = "SELECT COUNT(*) FROM EVENTS ";
    public static final String MYSQL_EVENT_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM EVENTS ";
    public static final String DB2_EVENT_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM EVENTS ";
    public static final String MSSQL_EVENT_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM EVENTS ";
    public static final String ORACLE_EVENT_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM EVENTS ";

    public static final String CD_STATS_COUNT_QUERY =  "SELECT COUNT(*) FROM CD_STATS_LOG ";
    public static final String MYSQL_CD_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CD_STATS_LOG ";
    public static final String DB2_CD_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CD_STATS_LOG ";
    public static final String MSSQL_CD_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CD_STATS_LOG ";
    public static final String ORACLE_CD_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CD_STATS_LOG ";

    public static final String MYSQL_AUDIT_LOG_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM AUDIT_LOG ";
    public static final String DB2_AUDIT_LOG_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM AUDIT_LOG ";
    public static final String MSSQL_AUDIT_LOG_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM AUDIT_LOG ";
    public static final String ORACLE_AUDIT_LOG_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM AUDIT_LOG ";

    public static final String CE_STATS_COUNT_QUERY =  "SELECT COUNT(*) FROM CE_STATS_LOG ";
    public static final String MYSQL_CE_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CE_STATS_LOG ";
    public static final String DB2_CE_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CE_STATS_LOG ";
    public static final String MSSQL_CE_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CE_STATS_LOG ";
    public static final String ORACLE_CE_STATS_MIN_RECORD = "SELECT MIN(LOG_DATE_TIME) FROM V_CE_STATS_LOG ";

    public static final String CX_STATS_COUNT_QUERY =  "SELECT COUNT(*) FROM CX_STATS_LOG ";
    public static final String MYSQL_CX_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_CX_STATS_LOG ";
    public static final String DB2_CX_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_CX_STATS_LOG ";
    public static final String MSSQL_CX_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_CX_STATS_LOG ";
    public static final String ORACLE_CX_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_CX_STATS_LOG ";

    public static final String QF_STATS_COUNT_QUERY = "SELECT COUNT(*) FROM QF_STATS_LOG ";
    public static final String MYSQL_QF_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_QF_STATS_LOG ";
    public static final String DB2_QF_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_QF_STATS_LOG ";
    public static final String MSSQL_QF_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_QF_STATS_LOG ";
    public static final String ORACLE_QF_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_QF_STATS_LOG ";

    public static final String MQ_STATS_COUNT_QUERY = "SELECT COUNT(*) FROM MQ_STATS_LOG ";
    public static final String MYSQL_MQ_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_MQ_STATS_LOG ";
    public static final String DB2_MQ_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_MQ_STATS_LOG ";
    public static final String MSSQL_MQ_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_MQ_STATS_LOG ";
    public static final String ORACLE_MQ_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_MQ_STATS_LOG ";

    public static final String AF_STATS_COUNT_QUERY = "SELECT COUNT(*) FROM AF_STATS_LOG ";
    public static final String MYSQL_AF_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_AF_STATS_LOG ";
    public static final String DB2_AF_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_AF_STATS_LOG ";
    public static final String MSSQL_AF_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_AF_STATS_LOG ";
    public static final String ORACLE_AF_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_AF_STATS_LOG ";

    public static final String BP_STATS_COUNT_QUERY = "SELECT COUNT(*) FROM BP_STATS_LOG ";
    public static final String MYSQL_BP_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_BP_STATS_LOG ";
    public static final String DB2_BP_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_BP_STATS_LOG ";
    public static final String MSSQL_BP_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_BP_STATS_LOG ";
    public static final String ORACLE_BP_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_BP_STATS_LOG ";

    public static final String FG_STATS_COUNT_QUERY = "SELECT COUNT(*) FROM FG_STATS_LOG ";
    public static final String MYSQL_FG_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_FG_STATS_LOG ";
    public static final String DB2_FG_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_FG_STATS_LOG ";
    public static final String MSSQL_FG_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_FG_STATS_LOG ";
    public static final String ORACLE_FG_STATS_MIN_RECORD = "SELECT MIN(DATE_TIME) FROM V_FG_STATS_LOG ";

    /**
     * Map keys under which getDatabaseStatistics stores the average insert, update and delete
     * times.
     */
    public static final String AVG_INS = "avgIns";
    public static final String AVG_UPD = "avgUpd";
    public static final String AVG_DEL = "avgDel";

    /**
     * Baseline production row counts taken by getDatabaseRowCounts. getDatabaseStatistics adds the
     * rows inserted since then and subtracts the rows deleted. Each stays 0 until the first count
     * for its table.
     */
    static long eventsProdRowCount = 0L;
    static long cdStatsProdRowCount = 0L;
    static long ceStatsProdRowCount = 0L;
    static long cxStatsProdRowCount = 0L;
    static long qfStatsProdRowCount = 0L;
    static long mqStatsProdRowCount = 0L;
    static long aftStatsProdRowCount = 0L;
    static long bpStatsProdRowCount = 0L;
    static long sfgStatsProdRowCount = 0L;

    /**
     * The same baselines for the staging database. Unlike the production path, taking these resets
     * no EventHandlerPerformance counters.
     */
    static long eventsStagingRowCount = 0L;
    static long cdStatsStagingRowCount = 0L;
    static long ceStatsStagingRowCount = 0L;
    static long cxStatsStagingRowCount = 0L;
    static long qfStatsStagingRowCount = 0L;
    static long mqStatsStagingRowCount = 0L;
    static long aftStatsStagingRowCount = 0L;
    static long bpStatsStagingRowCount = 0L;
    static long sfgStatsStagingRowCount = 0L;

    /**
     * MIN query chosen per table by getDatabaseStatistics from the database type. When none of its
     * type checks matches, the value set by an earlier call is kept.
     */
    static String eventMinRecord = "";
    static String cdStatsMinRecord = "";
    static String ceStatsMinRecord = "";
    static String cxStatsMinRecord = "";
    static String qfStatsMinRecord = "";
    static String mqStatsMinRecord = "";
    static String aftStatsMinRecord = "";
    static String bpStatsMinRecord = "";
    static String sfgStatsMinRecord = "";
    static String auditMinRecord = "";
    
    /**
     * Raw text of the MAX_RESULTSET_ROWS system property, parsed by the static block below.
     */
    static String MAX_RESULTSET_ROWS = null; 
    /**
     * Stays Long.MAX_VALUE unless the property holds a number; for example, a value of 5000 gives
     * 5000. An empty value is skipped before parsing.
     */
    public static long SFG_MAX_RESULTSET_ROWS = Long.MAX_VALUE; 
    static {
    	MAX_RESULTSET_ROWS = System.getProperty("MAX_RESULTSET_ROWS");
    	try {
			if(MAX_RESULTSET_ROWS != null && !MAX_RESULTSET_ROWS.isEmpty()) 
			{
				SFG_MAX_RESULTSET_ROWS = Long.valueOf(MAX_RESULTSET_ROWS);
			}
		} catch (NumberFormatException e) {
			// keep the default when the value is not a number
		}
    }

    private static final Logger logger = Logger.Factory.getLogger(JDBCServiceUtil.class);
    /**
     * Services keyed by pool name, such as JDBCConstants.JDBC_CONFIG_FILE. Every read and write
     * synchronizes on this map, and createInstance holds the lock for the whole start-up.
     */
    private static Map poolMap = new HashMap();
    /**
     * Column names recognised by getQueryParts. Matching is on exact tokens of the upper-cased
     * SQL, so a qualified name like E.DATE_TIME is not picked up.
     */
    private static final List dateCols = new ArrayList();
    static {
        dateCols.add("LOG_DATE_TIME");
        dateCols.add("DATE_TIME");
    }
    private static final String WHERE = "WHERE";

    /**
     * Switched on by the mere presence of the LOG_ADJUSTED_QUERIES system property, whatever its
     * value. The adjust methods then log each rewritten query at info level.
     */
    public static boolean logAdjustedQueries = false;
    public static String LOG_ADJUSTED_QUERIES="LOG_ADJUSTED_QUERIES";

    static {
		String printAdjustedQuereies = System.getProperty(LOG_ADJUSTED_QUERIES);
		if(printAdjustedQuereies != null) {
			logAdjustedQueries = true;
		}
	 }

    /**
     * Re-registers the context's JDBCService under the main config key on every call, so the
     * lookup below returns it. When the context has no service, the lookup finds an earlier entry
     * or creates one.
     */
    public static JDBCService getInstance(){
        JDBCService jdbcService = SCCAgentContext.getJDBCService();
        if(jdbcService!=null)
        {
            synchronized (poolMap) {
                poolMap.put(JDBCConstants.JDBC_CONFIG_FILE, jdbcService);
            }
        }
        return JDBCServiceUtil.getInstance(JDBCConstants.JDBC_CONFIG_FILE);
    }
    
    public static JDBCService getInstance(String poolName){
    	return getInstance(poolName, logger);
    }
    
    /**
     * Returns the cached service for poolName while its pool is not released, and otherwise builds
     * a new one. Debug output goes to the class logger and warnings go to log. Any failure is
     * logged and null is returned. Null also comes back when createInstance declines the staging
     * pool.
     */
    public static JDBCService getInstance(String poolName, Logger log){
    	JDBCService service = null;
    	Object obj = null;
    	synchronized (poolMap) {
    		obj = poolMap.get(poolName);
    		if(logger.isDebug()) {
    			logger.debug("Pool Name = " +poolName);
    			logger.debug("Pool Map = " +poolMap);
    		}
    	}
    	// The debug block inspects the pool named default, whatever poolName is.
    	String defaultPoolname="default";
    	if(logger.isDebug()) {
    		logger.debug("Obj  = " +obj); 
    		if(obj!=null) {
    			ConnectionPool cpool = ((JDBCService) obj).getPool(defaultPoolname);
    			logger.debug("((JDBCService) obj).getPool(poolName) = " +cpool); 
    			if(cpool!=null) {
    				boolean releasedT = cpool.isReleased();
    				logger.debug("((JDBCService) obj).getPool(poolName).isReleased() = " +releasedT); 
    			}
    		}
    	}
    	try {
    		// A released pool is treated like a missing entry. The last branch then rebuilds it,
    		// and createInstance overwrites the map entry.
    		if(obj != null && obj instanceof JDBCService && !((JDBCService) obj).isPoolReleased() ) {
    			logger.debug("1. obj =" +obj+", Pool = " +((JDBCService) obj).getPool(poolName)+", Pool Name = " +poolName);
    			service = (JDBCService) obj;
    		}
    		else if(poolName==null) {
    			logger.debug("2. Pool Name :" +poolName+ ", service = "+ service+", Pool Map ="+poolMap);
    			service = getInstance();
    		}
    		else {
    			service = createInstance(poolName, log);
    			logger.debug("3. creating new Instance. Pool Name :" +poolName+ ", service = "+ service+", Pool Map ="+poolMap);
    		}
    	}
    	catch (Exception e) {
            String engMessage = "CJDB024E";
            // Only the staging pool gets its own message code and an event broadcast through the
            // main JDBC service. Failures for other pools are only logged.
            if(poolName!=null && poolName.equals(JDBCConstants.JDBC_STAGING_CONFIG_FILE)){
                engMessage= "CJDB032E";
                EngineMessage stagingMsg = new EngineMessage(engMessage);
                ServiceUtil.broadcastEvent(SCCAgentContext.getJDBCService(), 5, stagingMsg.getMessage(), engMessage, "Staging Database", "connecting", SCCAgentContext.getSCCAgent().getServiceId(), SCCAgentContext.getJDBCService());
            }
    		log.warn(new EngineMessage(engMessage), e);
    	}
    	return service;
    }

    /**
     * Creates, configures and starts a service while holding the map lock, so concurrent callers
     * for any pool wait until start-up ends. If the staging pool is requested while staging is
     * overridden, nothing is started or cached and null is returned.
     */
    private static JDBCService createInstance(String poolName, Logger log)throws Exception{
        synchronized (poolMap) {
            JDBCService inst = new JDBCService();
            String configFileName = JDBCService.getConfigFileName(poolName);
            // The staging pool is not created when staging is overridden
            if(!poolName.equals(JDBCConstants.JDBC_STAGING_CONFIG_FILE) || !JDBCService.isStagingOverriden() ) {
                JdbcConfiguration jdbcConfig = new JdbcConfiguration(configFileName, log);
                jdbcConfig.initialize();
                // The service is initialised from the agent's config root and started with the
                // configuration loaded above. Both steps must succeed before registration is
                // attempted.
                inst.initBasicService(ConfigMgr.getInstance().getConfigDirRoot(), JDBCService.getConfigFileName(poolName), null);
                inst.startService(jdbcConfig);
                try {
                    // The MBean is registered only when the agent exists in a non-zero state and
                    // the name is not registered yet. getMBeanInfo throwing
                    // InstanceNotFoundException is the not-registered signal, and only then is the
                    // database info logged and the tables checked.
                    if (inst.getJmxObjectName() == null) {
                        SCCAgent agent = SCCAgentContext.getSCCAgent();
                        if (agent != null && agent.getState() != 0) {
                            ObjectName on = ServiceController.buildServiceObjectName("System:", jdbcConfig.getServiceId(), "JDBC");
                            try {
                                SCCAgentContext.getMBeanServer().getMBeanInfo(on);
                            } catch (InstanceNotFoundException e) {
                                DBChecker dbChecker = new DBChecker(inst);
                                dbChecker.logDBInfo();
                                dbChecker.checkTables();
                                //Register JDBCService - Pool1, Pool2
                                SCCAgentContext.getMBeanServer().registerMBean(inst, on);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Stopping before rethrowing keeps a half-started service out of poolMap,
                    // because the put below is never reached.
                    inst.stopServiceImmediately();
                    throw e;
                }
                //Make JDBCService - pool1/pool2 Running state .
                inst.setState(3);
                // The service is cached only after start-up and registration have succeeded.
                poolMap.put(poolName, inst);
                return inst;
            }
            else
                return null;
        }
    }



    /**
     * Unregisters the pool's MBean, drops the context's staging reference if it points to this
     * service, and stops the service. Any throwable is logged. The map entry is removed in every
     * case, so the next getInstance for this name builds a new service.
     */
    public static void removeInstance(String poolName){

        synchronized(poolMap){
            JDBCService service = (JDBCService)poolMap.get(poolName);
            if(service!=null && SCCAgentContext.getMBeanServer()!=null){
                try{
                    ObjectName on = ServiceController.buildServiceObjectName("System:",service.getJdbcConfig().getServiceId(), "JDBC");
                    try {
                        SCCAgentContext.getMBeanServer().unregisterMBean(on);
                    } catch (InstanceNotFoundException e) {
                        logger.debug("MBean not registered: " + on);
                    } catch (Exception e) {
                        logger.warn(e);
                    }
                    // Clearing the context reference means getJDBCStagingService returns null
                    // instead of the service being stopped here.
                    if(service == SCCAgentContext.getJDBCStagingService()){
                        SCCAgentContext.setJDBCStagingService(null);
                    }
                    service.stopServiceImmediately();
                }catch(Throwable t) {
                    logger.warn(t);
                }
            }

            poolMap.remove(poolName);
        }
    }
    

    /**
     * Returns false only when the WHERE clause names date columns with a usable mix of operators
     * and no date value is earlier than the oldest matching date in the production table;
     * otherwise it returns true. Any throwable, such as one from SQL without FROM or WHERE, leaves
     * the answer true.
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

            // With no recognised date column, or with only upper bounds, no query runs and the
            // default of true is kept.
            if (dateColumns.size() > 0 && shouldQueryBeDone(opColumns))
            {
                // Builds one MIN per date column in column order, so result i lines up with value
                // i. For example, DATE_TIME twice gives SELECT MIN(DATE_TIME), MIN(DATE_TIME) FROM
                // EVENTS.
                StringBuilder query = new StringBuilder();
                query.append("SELECT ");
                for (int i=0; i<dateColumns.size(); i++)
                {
                    query.append("MIN(" + dateColumns.get(i) + ")");
                    if (i+1 < dateColumns.size())
                    {
                        query.append(", ");
                    }
                }
                query.append(" FROM ");
                query.append(table);
                
                GeneralDAO generalDAO = DaoFactory.getDefaultDaoFactory().getGeneralDAO();
                // This lookup always runs against the production DAO, not staging.
                List dateVals = (List<String>)generalDAO.executeQuery(getDbOperation(query.toString(), dateColumns));

                // A shorter result list, which getDbOperation returns after an error, fails the
                // check and so selects staging.
                boolean dateOk = dateVals.size() == dateColumns.size();
                for (int i=0; i<dateVals.size() && dateOk; i++)
                {
                    String prodDate = (String)dateVals.get(i);
                    String queryDate = (String)valueColumns.get(i);
                    // Dates are compared as strings, so the order depends on the query values and
                    // the database's text form sorting the same way. A single value earlier than
                    // production's oldest date selects staging.
                    if (queryDate.compareTo(prodDate) < 0)
                    {
                        dateOk = false;
                    }
                }

                useStagingDb = !dateOk;
            }
        }
        catch (Throwable e)
        {
        }
        return useStagingDb;
    }


    /**
     * Fills the three lists in parallel from the upper-cased SQL and returns the first token after
     * FROM as the table. A date column is recorded only when an operator and two more tokens
     * follow it. Those two tokens become the value, joined by two spaces with quotes removed:
     * DATE_TIME >= 'DAY TIME' adds DATE_TIME, >= and DAY  TIME.
     */
    private static String getQueryParts(String sql, List dateColumns, List opColumns, List valueColumns)
    {
        String table = null;

        if (sql != null)
        {
            sql = sql.toUpperCase();
            int indexOfFrom = sql.indexOf(" FROM ");
            // Tokenising from the space before FROM makes FROM the first token, which is skipped
            // next.
            StringTokenizer st = new StringTokenizer(sql.substring(indexOfFrom, sql.length()));
            if (st.hasMoreTokens())
            {
                // skip the FROM keyword
                st.nextToken();
            }
            if (st.hasMoreTokens())
            {
                table = st.nextToken();
            }

            if (table != null)
            {
                int indexOfWhere = sql.indexOf(" WHERE ");
                // Scans every token from the first WHERE in the text to the end of the statement,
                // so date conditions after that point, in any clause, are collected.
                st = new StringTokenizer(sql.substring(indexOfWhere, sql.length()));
                while (st.hasMoreTokens())
                {
                    String column = st.nextToken();
                    if (dateCols.contains(column) && st.hasMoreTokens())
                    {
                        String op = st.nextToken();
                        if (st.hasMoreTokens())
                        {
                            String dateValue = st.nextToken();
                            if (st.hasMoreTokens())
                            {
                                // get time too
                                dateValue = dateValue + "  " + st.nextToken();

                                dateColumns.add(column);
                                opColumns.add(op);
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
     * Decides whether the mix of operators is worth checking. The result is true when there is an
     * equality or a lower bound (> or >=) with no upper bound, or when both bounds appear. For
     * example, [>=] or [>=, <] gives true, while [<] or [=, <] gives false. Other operators such
     * as <> are ignored.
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
            if (op.equals("<") || op.equals("<=")) {hasLessThan = true;}
            else if (op.equals(">") || op.equals(">=")) { hasGreaterThan = true;}
            else if (op.equals("=")) { hasEqual = true; }
        }

        // && binds tighter than ||, so this reads as ((equal or greater) and not less) or (less
        // and greater).
        if ( (hasEqual || hasGreaterThan) && !hasLessThan || (hasLessThan && hasGreaterThan) )
        {
            queryShouldBeDone = true;
        }

        return queryShouldBeDone;
    }

    /**
     * Reads columns 1 to parms.size() of the first result row as strings; parms is used only for
     * its size. On any error the values read so far are returned instead of throwing, and the
     * statement is closed either way.
     */
    private static JdbcDbOperation getDbOperation(final String sql, final List parms)
    {
        return new AbstractDatabaseCommand()
        {
            public Object executeQuery(Connection connection) throws Exception
            {
                PreparedStatement stmt = null;
                List list = new ArrayList();
                try
                {
                    stmt = connection.prepareStatement(sql);
                    ResultSet rs = stmt.executeQuery();
                    if (rs.next())
                    {
                        for (int i=1; i<parms.size()+1; i++)
                        {
                            list.add(rs.getString(i));
                        }
                    }
                }
                catch (Exception e)
                {
                    return list;
                }
                finally
                {
                    close(stmt);
                }
                return list;
            }

            @Override
            public String getExecuteUpdateSql() {
                return sql;
            }
        };
    }
    
    /**
     * whichOne selects the table: 1 events, 2 CD, 3 CE, 4 CX, 5 QF, 6 MQ, 7 AFT, 8 BP, 9 SFG
     * stats; other values throw. The count becomes the new baseline in the static fields. For
     * production, the matching EventHandlerPerformance counters are reset as the baseline is
     * stored, so later insert and delete totals start from this snapshot. Without a DAO nothing is
     * counted and the fields keep their values.
     */
    public static void getDatabaseRowCounts(boolean useProdDb, final int whichOne) throws Exception
    {
        if (whichOne < 1 || whichOne > 9)
        {
            throw new RuntimeException("whichOne:  1=events, 2=cd stats, 3=ce stats, 4=cx stats, 5=qf stats, 6=mq stats, 7=aft stats, 8=bp stats, 9=sfg stats");
        }
        
        Map statsMap = new HashMap();
        GeneralDAO generalDAO = null;
        
        if (!useProdDb)
        {
            // Called to create or reuse the staging pool before useStagingDb is asked; the
            // returned service is not kept.
            getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, logger);
            if (SCCAgentContext.useStagingDb())
            {
                boolean stageDbInitialized = true;
                // A partitioned production database requires the staging initialisation to be
                // recorded as done. Otherwise the DAO stays null and counting is skipped.
                if (PartitionHandlerFactory.getPartitionHandler().isPartitioned())
                {
                    if (!InstallationInfo.isDone(InstallationInfo.STAGING_DB_INIT_DONE))
                    {
                        stageDbInitialized = false;
                        logger.error("Production database is partitioned and Staging database is not initialized");
                    }
                }
                
                if (stageDbInitialized)
                {
                    generalDAO = JdbcDaoFactory.getDefaultDaoFactory().getGeneralStagingDAO();
                }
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
                case 1:
                    // Each row-count operation returns a one-entry map keyed by the type prefix
                    // plus Rows, for example eventRows, which the next switch reads back.
                    statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(JDBCServiceUtil.EVENT_COUNT_QUERY, "event")));
                    break;
                case 2:
                    statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(JDBCServiceUtil.CD_STATS_COUNT_QUERY, "cdStats")));
                    break;
                case 3:
                    statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(JDBCServiceUtil.CE_STATS_COUNT_QUERY, "ceStats")));
                    break;
                case 4:
                    statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(JDBCServiceUtil.CX_STATS_COUNT_QUERY, "cxStats")));
                    break;
                case 5:                    
                    statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(JDBCServiceUtil.QF_STATS_COUNT_QUERY, "qfStats")));
                    break;
                case 6:
                    statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(JDBCServiceUtil.MQ_STATS_COUNT_QUERY, "mqStats")));
                    break;
                case 7:
                    statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(JDBCServiceUtil.AF_STATS_COUNT_QUERY, "aftStats")));
                    break;
                case 8:
                    statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(JDBCServiceUtil.BP_STATS_COUNT_QUERY, "bpStats")));
                    break;
                case 9:
                    statsMap.putAll((Map)generalDAO.executeQuery(getRowCountDbOperation(JDBCServiceUtil.FG_STATS_COUNT_QUERY, "sfgStats")));
                    break;
            }

            if (useProdDb)
            {
                switch (whichOne)
                {
                    case 1:
                        EventHandlerPerformance.resetEventsProd();
                        // toString followed by parseLong accepts whatever numeric type the driver
                        // returns for COUNT(*), as well as the Integer 0 stored when counting is
                        // disabled.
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
                    case 4:
                        EventHandlerPerformance.resetCXStatsProd();
                        cxStatsProdRowCount = Long.parseLong(statsMap.get("cxStatsRows").toString());
                        break;
                    case 5:
                        EventHandlerPerformance.resetQFStatsProd();
                        qfStatsProdRowCount = Long.parseLong(statsMap.get("qfStatsRows").toString());
                        break;
                    case 6:
                        EventHandlerPerformance.resetMQStatsProd();
                        mqStatsProdRowCount = Long.parseLong(statsMap.get("mqStatsRows").toString());
                        break;
                    case 7:
                        EventHandlerPerformance.resetAFTStatsProd();
                        aftStatsProdRowCount = Long.parseLong(statsMap.get("aftStatsRows").toString());
                        break;
                    case 8:
                        EventHandlerPerformance.resetBPStatsProd();
                        bpStatsProdRowCount = Long.parseLong(statsMap.get("bpStatsRows").toString());
                        break;
                    case 9:
                        EventHandlerPerformance.resetSFGStatsProd();
                        sfgStatsProdRowCount = Long.parseLong(statsMap.get("sfgStatsRows").toString());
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
                    case 4:
                        cxStatsStagingRowCount = Long.parseLong(statsMap.get("cxStatsRows").toString());
                        break;
                    case 5:
                        qfStatsStagingRowCount = Long.parseLong(statsMap.get("qfStatsRows").toString());
                        break;
                    case 6:
                        mqStatsStagingRowCount = Long.parseLong(statsMap.get("mqStatsRows").toString());
                        break;
                    case 7:
                        aftStatsStagingRowCount = Long.parseLong(statsMap.get("aftStatsRows").toString());
                        break;
                    case 8:
                        bpStatsStagingRowCount = Long.parseLong(statsMap.get("bpStatsRows").toString());
                        break;
                    case 9:
                        sfgStatsStagingRowCount = Long.parseLong(statsMap.get("sfgStatsRows").toString());
                        break;
                }
            }
        }
    }

    /**
     * @param useProdDb
     * @return return a Map which contains the following information
     * <p>
     *
     * 1. Events: Rows in Event Table (Count) <br>
     * 2. Events: Date of Oldest record <br>
     * 3. CD Stats: Rows in Stats Table <br>
     * 4. CD Stats: Date of Oldest Record <br>
     * 5. CE Stats: Rows in Stats Table <br>
     * 6. CE Stats: Date of Oldest Record <br>
     * 7. CX Stats: Rows in Stats Table <br>
     * 8. CX Stats: Date of Oldest Record <br>
     * 9. QF Stats: Rows in Stats Table <br>
     * 10. QF Stats: Date of Oldest Record <br>
     * 11. MQ Stats: Rows in Stats Table <br>
     * 12. MQ Stats: Date of Oldest Record <br>
     * 13. BP Stats: Rows in Stats Table <br>
     * 14. BP Stats: Date of Oldest Record <br>
     * 15. FG Stats: Rows in Stats Table <br>
     * 16. FG Stats: Date of Oldest Record <br>
     * 17. Audit: Date of Oldest record <br>
     * <p>
     * <br>
     * Key names to get values via get method of map
     *<p>
     * <br>
     * 1. eventRows <br>
     * 2. eventOldestRecord <br>
     * 3. cdStatsRows <br>
     * 4. cdStatsOldestRecord <br>
     * 5. ceStatsRows <br>
     * 6. ceStatsOldestRecord <br>
     * 7. cxStatsRows <br>
     * 8. cxStatsOldestRecord <br>
     * 9. qfStatsRows <br>
     * 10. qfStatsOldestRecord <br>
     * 11. mqStatsRows <br>
     * 12. mqStatsOldestRecord <br>
     * 13. bpStatsRows <br>
     * 14. bpStatsOldestRecord <br>
     * 15. sfgStatsRows <br>
     * 16. sfgStatsOldestRecord <br>
     * 17. auditOldestRecord <br>
     * @throws Exception
     * <p>
     */
    public static Map getDatabaseStatistics(boolean useProdDb) throws Exception
    {
        Map statsMap = new HashMap();
        GeneralDAO generalDAO = null;
        // Staging statistics need the staging pool. If useStagingDb is false, the DAO stays null
        // and the map holds only stageDbUp.
        if (!useProdDb)
        {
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


        // The database type always comes from the main pool, even for staging statistics. The type
        // checks below are separate ifs, so a later match would overwrite an earlier one.
        String dbType = JDBCServiceUtil.getInstance().getJdbcConfig().getDbType();

        if(JDBCServiceUtil.getInstance().getJdbcConfig().isMY_SQL(dbType)) {
            eventMinRecord =  MYSQL_EVENT_MIN_RECORD;
            cdStatsMinRecord =  MYSQL_CD_STATS_MIN_RECORD;
            ceStatsMinRecord =  MYSQL_CE_STATS_MIN_RECORD;
            cxStatsMinRecord =  MYSQL_CX_STATS_MIN_RECORD;
            qfStatsMinRecord =  MYSQL_QF_STATS_MIN_RECORD;
            mqStatsMinRecord =  MYSQL_MQ_STATS_MIN_RECORD;
            aftStatsMinRecord =  MYSQL_AF_STATS_MIN_RECORD;
            bpStatsMinRecord =  MYSQL_BP_STATS_MIN_RECORD;
            sfgStatsMinRecord =  MYSQL_FG_STATS_MIN_RECORD;
            auditMinRecord = MYSQL_AUDIT_LOG_MIN_RECORD;
        }


        if(JDBCServiceUtil.getInstance().getJdbcConfig().isDB2(dbType) || JDBCServiceUtil.getInstance().getJdbcConfig().isDB2zOS(dbType)){
            eventMinRecord = DB2_EVENT_MIN_RECORD;
            cdStatsMinRecord = DB2_CD_STATS_MIN_RECORD;
            ceStatsMinRecord = DB2_CE_STATS_MIN_RECORD;
            cxStatsMinRecord = DB2_CX_STATS_MIN_RECORD;
            qfStatsMinRecord = DB2_QF_STATS_MIN_RECORD;
            mqStatsMinRecord = DB2_MQ_STATS_MIN_RECORD;
            aftStatsMinRecord = DB2_AF_STATS_MIN_RECORD;
            bpStatsMinRecord =  DB2_BP_STATS_MIN_RECORD;
            sfgStatsMinRecord =  DB2_FG_STATS_MIN_RECORD;
            auditMinRecord = DB2_AUDIT_LOG_MIN_RECORD;

        }

        if(JDBCServiceUtil.getInstance().getJdbcConfig().isMSSQL(dbType)){
            eventMinRecord = MSSQL_EVENT_MIN_RECORD;
            cdStatsMinRecord = MSSQL_CD_STATS_MIN_RECORD;
            ceStatsMinRecord = MSSQL_CE_STATS_MIN_RECORD;
            cxStatsMinRecord = MSSQL_CX_STATS_MIN_RECORD;
            qfStatsMinRecord = MSSQL_QF_STATS_MIN_RECORD;
            mqStatsMinRecord = MSSQL_MQ_STATS_MIN_RECORD;
            aftStatsMinRecord = MSSQL_AF_STATS_MIN_RECORD;
            bpStatsMinRecord =  MSSQL_BP_STATS_MIN_RECORD;
            sfgStatsMinRecord =  MSSQL_FG_STATS_MIN_RECORD;
            auditMinRecord = MSSQL_AUDIT_LOG_MIN_RECORD;
        }

        if(JDBCServiceUtil.getInstance().getJdbcConfig().isOracle(dbType)) {
            eventMinRecord = ORACLE_EVENT_MIN_RECORD;
            cdStatsMinRecord = ORACLE_CD_STATS_MIN_RECORD;
            ceStatsMinRecord = ORACLE_CE_STATS_MIN_RECORD;
            cxStatsMinRecord = ORACLE_CX_STATS_MIN_RECORD;
            qfStatsMinRecord = ORACLE_QF_STATS_MIN_RECORD;
            mqStatsMinRecord = ORACLE_MQ_STATS_MIN_RECORD;
            aftStatsMinRecord = ORACLE_AF_STATS_MIN_RECORD;
            bpStatsMinRecord =  ORACLE_BP_STATS_MIN_RECORD;
            sfgStatsMinRecord =  ORACLE_FG_STATS_MIN_RECORD;
            auditMinRecord = ORACLE_AUDIT_LOG_MIN_RECORD;
        }

        // Row counts are not queried here. Each is the stored baseline plus rows inserted minus
        // rows deleted since it was taken; for example, 1000 + 50 - 10 gives 1040. Only the oldest
        // dates hit the database, with one MIN query per table, including audit, which has no row
        // count.
        if (generalDAO != null)
        {
            long eventRowCount = useProdDb ? eventsProdRowCount : eventsStagingRowCount;
            long qfStatRowCount = useProdDb ? qfStatsProdRowCount : qfStatsStagingRowCount;
            long mqStatRowCount = useProdDb ? mqStatsProdRowCount : mqStatsStagingRowCount;
            long aftStatRowCount = useProdDb ? aftStatsProdRowCount : aftStatsStagingRowCount;
            long bpStatRowCount = useProdDb ? bpStatsProdRowCount : bpStatsStagingRowCount;
            long sfgStatRowCount = useProdDb ? sfgStatsProdRowCount : sfgStatsStagingRowCount;
            long cxStatRowCount = useProdDb ? cxStatsProdRowCount : cxStatsStagingRowCount;
            long cdStatRowCount = useProdDb ? cdStatsProdRowCount : cdStatsStagingRowCount;
            long ceStatRowCount = useProdDb ? ceStatsProdRowCount : ceStatsStagingRowCount;

            long eventRows = useProdDb ? EventHandlerPerformance.getTotalEventsInsertedProd() : EventHandlerPerformance.getTotalEventsInsertedStaging();
            long qfStatRows = useProdDb ? EventHandlerPerformance.getTotalQFStatsInsertedProd() : EventHandlerPerformance.getTotalQFStatInsertedStaging();
            long mqStatRows = useProdDb ? EventHandlerPerformance.getTotalMQStatsInsertedProd() : EventHandlerPerformance.getTotalMQStatInsertedStaging();
            long aftStatRows = useProdDb ? EventHandlerPerformance.getTotalAFTStatsInsertedProd() : EventHandlerPerformance.getTotalAFTStatInsertedStaging();
            long bpStatRows = useProdDb ? EventHandlerPerformance.getTotalBPStatsInsertedProd() : EventHandlerPerformance.getTotalBPStatInsertedStaging();
            long sfgStatRows = useProdDb ? EventHandlerPerformance.getTotalSFGStatsInsertedProd() : EventHandlerPerformance.getTotalSFGStatInsertedStaging();
            long cxStatRows = useProdDb ? EventHandlerPerformance.getTotalCXStatsInsertedProd() : EventHandlerPerformance.getTotalCXStatInsertedStaging();
            long cdStatRows = useProdDb ? EventHandlerPerformance.getTotalCDStatsInsertedProd() : EventHandlerPerformance.getTotalCDStatInsertedStaging();
            long ceStatRows = useProdDb ? EventHandlerPerformance.getTotalCEStatsInsertedProd() : EventHandlerPerformance.getTotalCEStatInsertedStaging();

            long eventRowsD = useProdDb ? EventHandlerPerformance.getTotalEventsDeletedProd() : EventHandlerPerformance.getTotalEventsDeletedStaging();
            long qfStatRowsD = useProdDb ? EventHandlerPerformance.getTotalQFStatsDeletedProd() : EventHandlerPerformance.getTotalQFStatDeletedStaging();
            long mqStatRowsD = useProdDb ? EventHandlerPerformance.getTotalMQStatsDeletedProd() : EventHandlerPerformance.getTotalMQStatDeletedStaging();
            long aftStatRowsD = useProdDb ? EventHandlerPerformance.getTotalAFTStatsDeletedProd() : EventHandlerPerformance.getTotalAFTStatDeletedStaging();
            long bpStatRowsD = useProdDb ? EventHandlerPerformance.getTotalBPStatsDeletedProd() : EventHandlerPerformance.getTotalBPStatDeletedStaging();
            long sfgStatRowsD = useProdDb ? EventHandlerPerformance.getTotalSFGStatsDeletedProd() : EventHandlerPerformance.getTotalSFGStatDeletedStaging();
            long cxStatRowsD = useProdDb ? EventHandlerPerformance.getTotalCXStatsDeletedProd() : EventHandlerPerformance.getTotalCXStatDeletedStaging();
            long cdStatRowsD = useProdDb ? EventHandlerPerformance.getTotalCDStatsDeletedProd() : EventHandlerPerformance.getTotalCDStatDeletedStaging();
            long ceStatRowsD = useProdDb ? EventHandlerPerformance.getTotalCEStatsDeletedProd() : EventHandlerPerformance.getTotalCEStatDeletedStaging();

            statsMap.put("eventRows", Long.valueOf(eventRowCount + eventRows - eventRowsD));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(eventMinRecord, "event")));
            statsMap.put("qfStatsRows", Long.valueOf(qfStatRowCount + qfStatRows - qfStatRowsD));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(qfStatsMinRecord, "qfStats")));
            statsMap.put("mqStatsRows", Long.valueOf(mqStatRowCount + mqStatRows - mqStatRowsD));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(mqStatsMinRecord, "mqStats")));
            statsMap.put("aftStatsRows", Long.valueOf(aftStatRowCount + aftStatRows - aftStatRowsD));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(aftStatsMinRecord, "aftStats")));
            statsMap.put("bpStatsRows", Long.valueOf(bpStatRowCount + bpStatRows - bpStatRowsD));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(bpStatsMinRecord, "bpStats")));
            statsMap.put("sfgStatsRows", Long.valueOf(sfgStatRowCount + sfgStatRows - sfgStatRowsD));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(sfgStatsMinRecord, "sfgStats")));
            statsMap.put("cxStatsRows", Long.valueOf(cxStatRowCount + cxStatRows - cxStatRowsD));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(cxStatsMinRecord, "cxStats")));
            statsMap.put("cdStatsRows", Long.valueOf(cdStatRowCount + cdStatRows - cdStatRowsD));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(cdStatsMinRecord, "cdStats")));
            statsMap.put("ceStatsRows", Long.valueOf(ceStatRowCount + ceStatRows - ceStatRowsD));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(ceStatsMinRecord, "ceStats")));
            statsMap.putAll((Map)generalDAO.executeQuery(getOldestRecordDbOperation(auditMinRecord, "audit")));
            // The three averages come straight from EventHandlerPerformance for the chosen
            // database.
            statsMap.put(AVG_INS, useProdDb ? EventHandlerPerformance.getAverageInsertEventTime() : EventHandlerPerformance.getAverageInsertStagingEventTime());
            statsMap.put(AVG_UPD, useProdDb ? EventHandlerPerformance.getAverageUpdateEventTime() : EventHandlerPerformance.getAverageUpdateStagingEventTime());
            statsMap.put(AVG_DEL, useProdDb ? EventHandlerPerformance.getAverageDeleteEventTime() : EventHandlerPerformance.getAverageDeleteStagingEventTime());

            }
        return statsMap;
    }

    /**
     * Runs the count SQL and maps type+Rows to the first column of the last row read. Each
     * execution reads DO_NOT_CALCULATE_ROW_COUNTS again into the shared static field. When the
     * flag is true, 0 is stored without touching the database.
     */
    public static JdbcDbOperation getRowCountDbOperation(final String queryString,final String type) {
        return new AbstractDatabaseCommand()
        {
            public Object executeQuery(Connection connection) throws Exception
            {
                Map values = new HashMap();
                DO_NOT_CALCULATE_ROW_COUNTS = Util.getBooleanPropertyValue(DO_NOT_CALCULATE_ROW_COUNTS_PROPERTY, DEFAULT_DO_NOT_CALCULATE_ROW_COUNTS);
                if (DO_NOT_CALCULATE_ROW_COUNTS) {
                	values.put(type+"Rows", 0);
                } else {
	                Statement stmt = null;
	                ResultSet rs  = null;
	                try
	                {
	                    stmt = connection.createStatement();
	                    rs = stmt.executeQuery(queryString);
	                    // COUNT(*) yields one row, and the loop keeps only the last row's value in
	                    // any case.
	                    while (rs.next())
	                    {
	                        Object count = rs.getObject(1);
	                        values.put(type+"Rows", count);
	                    }
	                }
	                finally
	                {
	                    // Closed in reverse order of opening, also when the query throws.
	                    close(rs);
	                    close(stmt);
	                }
                }
                return values;
            }
            public String getExecuteQuerySql() {
                return queryString;
            }
        };
    }
    /**
     * System property read by getRowCountDbOperation with a default of false. The private field
     * holds the value from the most recent read.
     */
    public static final String DO_NOT_CALCULATE_ROW_COUNTS_PROPERTY = "DO_NOT_CALCULATE_ROW_COUNTS";
    public static final boolean DEFAULT_DO_NOT_CALCULATE_ROW_COUNTS = false;
    private static boolean DO_NOT_CALCULATE_ROW_COUNTS;
    
    /**
     * Maps type+OldestRecord, for example eventOldestRecord, to the first column as the driver
     * returns it. MIN over an empty table still yields one row holding NULL, so the key is present
     * with a null value.
     */
    public static JdbcDbOperation getOldestRecordDbOperation(final String queryString,final String type) {
        return new AbstractDatabaseCommand()
        {
            public Object executeQuery(Connection connection) throws Exception
            {
                Map values = new HashMap();

                Statement stmt = null;
                ResultSet rs = null;
                try
                {
                    stmt = connection.createStatement();
                    rs = stmt.executeQuery(queryString);
                    while (rs.next())
                    {
                        Object date = rs.getObject(1);
                        values.put(type+"OldestRecord", date);
                    }
                }
                finally
                {
                    close(rs);
                    close(stmt);
                }

                return values;
            }

            public String getExecuteQuerySql() {
                return queryString;
            }
        };
    }


    /**
     * Database type cached by sanitizeString. It is resolved on the first call that finds it empty
     * and then reused, so later pool changes are not seen.
     */
    static String dbType =  "";
    /**
     * Normalises quotes and backslashes so s can be embedded in a SQL literal. Existing \' and ''
     * are first collapsed to a single quote so already-escaped text is not escaped twice. Each
     * backslash pair, and each remaining single backslash, becomes two backslashes. Each quote is
     * then escaped as '' for DB2 or \' otherwise. For example, O\'Brien becomes O''Brien on DB2
     * and O\'Brien elsewhere, and a\b becomes a\\b.
     */
    public static String sanitizeString(String s) {

        if(s == null)
            return s;
        if(dbType.equals("")) {
            SCCAgent sccAgent = null;
            try {
                sccAgent = SCCAgent.getInstance();
            } catch(Throwable t) {
                t.printStackTrace();
                logger.warn(t);
            }
            // Without a local agent, the type defaults to DB2 and is then requested from the
            // Control Center proxy. It stays DB2 if that call throws CCException.
            if(sccAgent == null) {
                dbType = "DB2";//Default to DB2

                try {
                    dbType = ControlCenterProxy.getAgent().getDatabaseType();
                } catch (CCException e) {

                }
            } else {
                dbType = JDBCService.getInstance().getDefaultPoolDBType();
            }
        }
        //todo Add escape code for iSeries
        String temp = s.replaceAll("\\\\'", "'");
        temp = temp.replace("''", "'");
        //replace backslashes with special character \uFFFF
        temp = temp.replaceAll("\\\\\\\\", "\uFFFF");
        temp = temp.replaceAll("\\\\", "\uFFFF");
        //now escape all "'" ('' for DB2, \' otherwise)
        if(JDBCService.isDB2(dbType)) {
            temp = temp.replaceAll("'", "''");
        } else {
            temp = temp.replaceAll("'", "\\\\'");
        }
        // replace \uFFFF with two backslashes
        temp = temp.replaceAll("\uFFFF", "\\\\\\\\");

        return temp;
    }

    /**
     * Returns s unchanged when it parses as an int, and passes null through. Anything else throws
     * IllegalArgumentException, including values outside the int range such as 3000000000 and
     * decimals such as 1.5.
     */
    public static String sanitizeNumeric(String s) throws IllegalArgumentException{
        if(s == null)
            return s;
        try{
            Integer.valueOf(Integer.parseInt(s));
            return s;
        }catch(Exception e){
            throw new IllegalArgumentException("Not numeric - "+s);
        }
    }
    /**
     * Quoted input is treated as a string literal: the inside is escaped with sanitizeString and
     * the quotes are put back. In other text, ; is replaced by ., and -- by __, so 1;X--Y becomes
     * 1.,X__Y. This removes statement separators and line-comment markers.
     */
    public static String sanitizeNonString(String s)
    {
        if(s == null)
        {
            return s;
        }
        else
        {
            String temp = s;
            // handle normal ext query data
            if(temp.startsWith("'") && temp.endsWith("'"))
            {
                temp = JDBCServiceUtil.sanitizeString(s.substring(1, s.length() - 1));
                temp = "'" + temp + "'";
                return temp;
            }
            else
            {
                temp = temp.replaceAll(";", ".,");
                temp = temp.replaceAll("--", "__");
                return temp;
            }
        }
    }
    
    /**
     * Applies the row limit first, then adds OPTIMIZE FOR n ROWS after FETCH FIRST for DB2. A
     * count of 0 leaves the query unchanged in both steps.
     */
    public static String adjustSqlQueryBasedOnDBType(final String input, int count, boolean addOptimizationClause) {
        String sql = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(input, count);
        if(addOptimizationClause){
            if(count==0) {
                return sql;
            }
            String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
            if (JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType)) {
                sql = sql + " OPTIMIZE FOR " + count + " ROWS";
            }
        }
        return sql;    
    }

    /**
     * Adds a limit of count rows in the main pool's dialect. A count of 0, or a type that no check
     * matches, returns input unchanged. With count 10, DB2 gets ... FETCH FIRST 10 ROWS ONLY,
     * MySQL gets ... LIMIT 10 and Oracle gets SELECT * FROM ( ... ) WHERE ROWNUM < 11.
     */
    public static String adjustSqlQueryBasedOnDBType(final String input, int count) {
        String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
        String sql = input;
        if(count==0) {
            return sql;
        }
        if(JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType)){
            sql = " FETCH FIRST " +count +" ROWS ONLY";
            sql = input + sql;
        }
        if(JdbcConfiguration.isMSSQL(dbType)){
            sql = "SELECT DISTINCT TOP "+count+" ";
            // The SQL Server rewrite is a case-sensitive replaceAll, so every SELECT DISTINCT, or
            // else every SELECT, in the text gains TOP count, including those in subqueries.
            if (input.indexOf("SELECT DISTINCT ") != -1) {
                String input1 = input.replaceAll("SELECT DISTINCT ", sql);
                sql = input1;
            }
            else {
            	sql = "SELECT TOP "+count+" ";
            	if (input.indexOf("SELECT ") != -1) {
            		 String input1 = input.replaceAll("SELECT ", sql);
            		 sql = input1;
            	 }
            }
        }
        if(JdbcConfiguration.isMY_SQL(dbType)) {
            sql = " LIMIT "+count;
            sql = input +sql;
        }
        if(JdbcConfiguration.isOracle(dbType)){
            sql = " ) WHERE ROWNUM < " +(count+1)+" ";
            sql = "SELECT * FROM ( " + input +sql;
        }
    	if(logAdjustedQueries) {
    		logger.info("Adjusted Query ="+sql);
    	}
        return sql;
    }

    /**
     * Like adjustSqlQueryBasedOnDBType, but the type is passed in and the limit touches only the
     * first clause. SQL Server rewrites the first SELECT, Oracle adds a ROWNUM condition after the
     * first WHERE, MySQL appends LIMIT, and every other type, DB2 included, gets FETCH FIRST.
     * reportRecordLimit is not checked for 0.
     */
    public static String adjustSQLWithLimitBasedonDBType(String sql, int reportRecordLimit, String dbType)
    {
        String output = sql;

        if ( JdbcConfiguration.isMSSQL(dbType) )
        {
            String mssqlLimit = "SELECT TOP " + reportRecordLimit;
            // replaceFirst keeps the space that follows, so SELECT * becomes SELECT TOP n *.
            output = output.replaceFirst("SELECT", mssqlLimit);
        }
        else if ( JdbcConfiguration.isOracle(dbType) )
        {
            // fromIndex holds the position of the first WHERE. With limit 50, SELECT A FROM T
            // WHERE X=1 becomes SELECT A FROM T WHERE ROWNUM <= 50 AND  X=1. An Oracle query
            // without WHERE is returned unchanged.
            int fromIndex = output.indexOf(WHERE);
            if ( fromIndex != -1 ) {

                int whereIndex = fromIndex + WHERE.length();
                String selectClause = output.substring(0, whereIndex);
                String oracleLimit = " ROWNUM <= " + reportRecordLimit + " AND ";

                output = selectClause + oracleLimit + output.substring(whereIndex, output.length());

            }
        }
        else if ( JdbcConfiguration.isMY_SQL(dbType) )
        {
            output = output + " LIMIT " + reportRecordLimit;
        }
        else  // DB2, DB2 ZOS and any other type
        {
            String db2Limit = " FETCH FIRST " + reportRecordLimit + " ROWS ONLY";
            output = output + db2Limit;
        }
        return output;
    }

    /**
     * Delegates to adjustSQLWithLimitBasedonDBType with the main pool's type. A count of 0 returns
     * input unchanged.
     */
    public static String adjustSFGSQLQueryBasedOnDBType(final String input, int count, long min, long max) {
        String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
        String sql = input;
        
        if ( count == 0 )
        {
            return sql;
        }
        
        sql = adjustSQLWithLimitBasedonDBType(sql, count, dbType);
        logger.debug(sql);
        return sql;
    }
    
    /**
     * Wraps input as a derived table and returns one row per PROC_ID, with that id's row count as
     * STEP_COUNT, limited in each dialect's own way. The Oracle form appends AND ROWNUM < limit
     * inside the parentheses, so input must end in a WHERE condition; limit 500 keeps inner rows
     * numbered 1 to 499. SQL Server, DB2 and MySQL cap the grouped rows instead.
     */
    public static String adjustSFGProcessStepCountsQueryBasedonDBType(String input, int limit)
    {
    	String sql= input;
    	String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
    	if ( JdbcConfiguration.isOracle(dbType))
    	{
    		String sql1 = " SELECT DISTINCT PROC_ID AS SFG_PROCESS_ID, COUNT(*) AS STEP_COUNT FROM ";
    		String sql2 = " AND ROWNUM < " +limit+" ORDER BY PROC_ID ";
    		String sql3 = " GROUP BY PROC_ID ";
    		String finalQuery =  sql1 + "(" + input + sql2 + ")" + sql3;
    		sql=finalQuery;
    	}
    	if(JdbcConfiguration.isMSSQL(dbType))
    	{
    		String sql1 = " SELECT DISTINCT TOP "+limit+" PROC_ID AS SFG_PROCESS_ID, COUNT(*) AS STEP_COUNT FROM ";
    		String sql2 = " GROUP BY PROC_ID ORDER BY PROC_ID ";
    		String finalQuery =  sql1 + "(" + input + ") R2 " + sql2;
    		sql=finalQuery;
    	}
    	if(JdbcConfiguration.isDB2zOS(dbType)||JdbcConfiguration.isDB2(dbType)){
    		String sql1 = " SELECT DISTINCT PROC_ID AS SFG_PROCESS_ID, COUNT(*) AS STEP_COUNT FROM ";
    		String sql2 = " ORDER BY PROC_ID ";
    		String sql3 = " GROUP BY PROC_ID ";
    		// DB2 caps the limit at DB2_SFG_MAX_LIMIT, so 250000000 becomes 100000000 while 5000
    		// passes unchanged.
    		String sql4 = " FETCH FIRST " +Math.min(DB2_SFG_MAX_LIMIT,limit)+" ROWS ONLY ";
    		String finalQuery =  sql1 + "(" + input + sql2 + ") R3" +sql3+ sql4;
    		sql=finalQuery;
    	}
    	if(JdbcConfiguration.isMY_SQL(dbType))
    	{
    		String sql1 = " SELECT DISTINCT PROC_ID AS SFG_PROCESS_ID, COUNT(*) AS STEP_COUNT FROM ";
    		String sql2 = " GROUP BY PROC_ID ORDER BY PROC_ID LIMIT " + limit;
    		String finalQuery =  sql1 + "(" + input + ") R2 " + sql2;
    		sql=finalQuery;
    	}
    	logger.debug(sql);
    	return sql;
    }

    /**
     * Returns query based on the database type.
     * @param input
     * @param limit
     * @return
     */
    public static String adjustActiveAlertsSQLQueryBasedOnDBType(final String input, int limit){
        // Unlike adjustSqlQueryBasedOnDBType, this never wraps the query. Oracle appends AND
        // ROWNUM < limit+1, so input must already end in a WHERE condition, and SQL Server changes
        // only the first SELECT. A limit of 0 gets no special handling.
        String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
        String sql = input;
        if (JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType))
        {
            sql = " FETCH FIRST " +limit +" ROWS ONLY";
            sql = input + sql;
        }
        if ( JdbcConfiguration.isMSSQL(dbType))
        {
            sql = input.replaceFirst("SELECT", "SELECT TOP " + limit+" ");
        }
        if( JdbcConfiguration.isOracle(dbType))
        {
            sql = input +" AND ROWNUM < " +(limit+1)+" ";
        }
        if( JdbcConfiguration.isMY_SQL(dbType))
        {
            sql = input + " LIMIT " + limit;
        }
	if(logAdjustedQueries) {
		logger.info("Adjusted Query ="+sql);
	}
        return sql;
    }
    
    /**
     * Returns a truncate table statement respective to the database type.
     * DB2 z/OS requires an additional parameter - immediate during truncate. 
     * Returns delete from "table-name" if DB_OBJECTS_OWNER system property is set.
     *  
     * @param table a table name for truncate
     * @return truncate table statement
     */
    public static String getTruncateTableStatement(String table) {
    	// The type comes from the main pool, so the statement follows that pool's dialect.
    	String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
        if( JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType) ){
        	return "truncate table "+ table +" immediate";
        } 
        
        if( JdbcConfiguration.isMSSQL(dbType) ){
        	return "truncate table "+ table;
        } 
        // Only the Oracle branch reads DB_OBJECTS_OWNER, and a blank value counts as unset. MySQL
        // and unrecognised types fall through to the delete at the end.
        if( JdbcConfiguration.isOracle(dbType) ){ 
        	String dbObjectsOwner = System.getProperty("DB_OBJECTS_OWNER");
        	if (dbObjectsOwner != null && dbObjectsOwner.trim().length() > 0) {
        		return "delete from "+ table;
        	}
        	else {
        		return "truncate table "+ table;
        	}
        } 
        
        // default to delete
        return "delete from "+table;
    }
}
