/*
 * Runs one shared timer that periodically drops temporary report tables whose names match %_SCC_%
 * once they are older than the DAO's cleanup interval. getInstance hands out a single instance,
 * and startTask arms the timer only on its first call, keeping the DAO it was given for every
 * later run. Each run lists matching tables through JDBC metadata, looks up each table's time in
 * the report service's map, and drops stale ones through the DAO's dropTable.
 */
package com.obbenor.scc.agent.services.cognos.dao;

import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.cognos.CognosReportService;
import com.obbenor.scc.agent.services.cognos.datasources.DataSourceforCognosReportsMgr;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Timer;

/**
 * The Class CognosServiceJdbcDAOCleanUpTask.
 */
public class CognosServiceJdbcDAOCleanUpTask {
	/** The timer. */
	private Timer timer;

	/** The instance. */
	private static CognosServiceJdbcDAOCleanUpTask instance = null;

	/** The is started. */
	private boolean isStarted = false;

	/** The cognos dao. */
	private CognosServiceJdbcDAO cognosDAO = null;
	
	/** The logger */
	private static final Logger logger = Logger.Factory.getLogger("CognosReportService");

	/**
	 * Gets the single instance of CognosServiceJdbcDAOCleanUpTask.
	 *
	 * @return single instance of CognosServiceJdbcDAOCleanUpTask
	 */
	public static CognosServiceJdbcDAOCleanUpTask getInstance() {
		if (instance == null) {
			instance = new CognosServiceJdbcDAOCleanUpTask();
		}
		return instance;
	}

	/**
	 * Instantiates a new cognos service jdbc dao clean up task.
	 */
	private CognosServiceJdbcDAOCleanUpTask() {
		// True here means the timer has not been started yet; startTask clears it.
		isStarted = true;
	}

	/**
	 * Start task.
	 *
	 * @param cognosDAO the cognos dao
	 * @param t the interval in milliseconds
	 */
	public void startTask(CognosServiceJdbcDAO cognosDAO, long t) {
		// Later calls, including those from other DAOs, do nothing; the first run starts
		// immediately and repeats every t milliseconds.
		if (isStarted) {
			isStarted = false;
			logger.info("Starting the CognosServiceJdbcCleanUpTask...");
			setCognosDAO(cognosDAO);
			timer = new Timer("CognosSvcJDBCCleanupTask");
			timer.schedule(new CognosServiceCleanupTask(), 0, t);
		}
	}

	/**
	 * Sets the cognos dao.
	 *
	 * @param cognosDAO the new cognos dao
	 */
	public void setCognosDAO(CognosServiceJdbcDAO cognosDAO) {
		this.cognosDAO = cognosDAO;
	}

	/**
	 * Gets the cognos dao.
	 *
	 * @return the cognos dao
	 */
	public CognosServiceJdbcDAO getCognosDAO() {
		return cognosDAO;
	}

	/**
	 * The Class CognosServiceCleanupTask.
	 */
	class CognosServiceCleanupTask extends MeasuredTimerTask {

		/**
		 * Run measured.
		 */
		public void runMeasured() {
			CognosServiceJdbcDAO cognosDAOObject = getCognosDAO();
			Connection connection = null;
			ResultSet resultSet = null;
			long reportTime = 0L;
			long currentTime = 0L;

			
			try {
				connection = SCCAgentContext.getJDBCService().getConnection();
				DatabaseMetaData dbmd = connection.getMetaData();

				String dbType = DataSourceforCognosReportsMgr.getDbType();
				String schema = DataSourceforCognosReportsMgr.getDbUserName();
				String[] types = { "TABLE" };

				// On Oracle the lookup is narrowed to the connection's catalog and the upper-cased
				// report data source user as schema; elsewhere every catalog and schema is
				// searched. In the pattern both % and _ are wildcards, so _ matches any single
				// character.
				if (dbType.equalsIgnoreCase("Oracle")) {
					
					logger.info("Issuing the command in schema " + schema);
					resultSet = dbmd.getTables(connection.getCatalog(),
							schema.toUpperCase(), "%_SCC_%", types);
				} else {
					 resultSet = dbmd.getTables(null, null, "%_SCC_%", types);
				}
				while (resultSet.next()) {
					
					String tableName = resultSet.getString(3);
					reportTime = 0L;
					logger.info("Temporary table found in the database "
							+ tableName);
					
					// A table missing from the reports map keeps reportTime 0, so its age is the
					// full current time in milliseconds and it is always dropped.
					if (CognosReportService.getReportsMap().containsKey(
							tableName)) {
						 reportTime = CognosReportService
								.getReportsMap().get(tableName);
						 
					}
					try {
						 currentTime = System.currentTimeMillis();
						
					} catch (NumberFormatException e) {
						logger.error(e);
					}
					
					// With the default four hours, a table recorded five hours ago (18,000,000 ms
					// > 14,400,000) is dropped, and one recorded an hour ago is kept.
					if ((currentTime - reportTime) > CognosServiceJdbcDAO.cleanUpTaskInterval) {
						logger.info("Dropping temporary table " + tableName);
						cognosDAOObject.dropTable(tableName);
					} 
				}
				
			} catch (SQLException e) {
				logger.error(e);
			} finally {
				if (resultSet != null) {
					try {
						resultSet.close();
					} catch (SQLException e) {
						logger.error(e);
					}
				}
				// The connection goes back through the JDBC service rather than being closed here.
				if (connection != null) {
					SCCAgentContext.getJDBCService().freeConnection(connection);
				}
			}

			
		}
	}
}
