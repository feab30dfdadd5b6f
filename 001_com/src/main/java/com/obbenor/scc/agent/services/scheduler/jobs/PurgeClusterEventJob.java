/*
 * Deletes CC_CLUSTER_EVENT rows created more than 12 hours ago, but only when the controller is
 * active. execute sends a start event, then calls runPurgeClusterEvents, which wraps the delete in
 * Tenx setUp and tearDown, and logs the deleted count. A completion event then goes out both
 * through the scheduler service and through the rule MBean over JMX. Failures are logged and
 * rethrown as JobExecutionException.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.util.EntityUtil;
import com.ibm.commerce.cache.CacheUtilities;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.db.jdbc.ResultSet;
import com.ibm.saas.db.jdbc.Row;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Job for auto purging cluster event table
 *
 */
public class PurgeClusterEventJob extends CCJob implements StatefulJob {
	private static final Logger logger = Logger.Factory.getLogger("PurgeService");

	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		// if not active don't run
		if (!Controller.getInstance().isActive()) {
			return;
		}

		try {
			JobDetail jobDetail = context.getJobDetail();
			if (jobDetail != null) {
				startJob();

				long count = 0;

				if (SCCAgentContext.getSchedulerService() != null) {
					SCCAgentContext.getSchedulerService().sendEvent("CSCH017E");
				}

				logger.debug(new EngineMessage("CSCH017E").getMessage());

				logger.info("PurgeClusterEventJob:: Purging CC_CLUSTER_EVENT table was started");
				logger.info("Start removing old data in CC_CLUSTER_EVENT table");

				// The int delete count from deleteClusterEventIds is widened to long here.
				count = runPurgeClusterEvents();

				logger.info("CC_CLUSTER_EVENT table old data is cleared, cleared items: " + Long.toString(count));
		        // The completion event and JMX broadcast run only if a scheduler service exists
		        // and the delete returned without throwing. The nine values must line up with the
		        // types array for the invoke to resolve sendEvent.
		        if(SCCAgentContext.getSchedulerService() != null) {
		        	SCCAgentContext.getSchedulerService().sendEvent("CSCH018E");
		        	EngineMessage engmsg = new EngineMessage("CSCH018E");
		        	ObjectName ruleMBean = new ObjectName(
		        			"System:Name=RuleService,Type=Rule");
		        	Object[] objs = { this, 
		        			Integer.valueOf(12), 
		        			engmsg.getMessage(), "CSCH018E", "Cluster event", "clear", "clear",
		        			"",
		        			null };
					String[] types = { Object.class.getName(), int.class.getName(),
							String.class.getName(), String.class.getName(), String.class.getName(),
							String.class.getName(), String.class.getName(), String.class.getName(),
							NotificationBroadcasterSupport.class.getName()};
					SCCAgentContext.getMBeanServer().invoke(ruleMBean, "sendEvent", objs, types);   	                	
		        } 
				logger.debug(new EngineMessage("CSCH018E").getMessage());
				
			}
		} catch (Exception ex) {
			// Only the message is logged here; the wrapped exception carries the full cause to
			// Quartz.
			logger.error("CC_CLUSTER_EVENT table cannot be cleared. " + ex.getMessage());
			throw new JobExecutionException(ex);
		}
	}

	private long runPurgeClusterEvents()
			throws SQLException {
		long count = 0;
		// tearDown sits in finally, so it runs even when the delete throws.
		Tenx.setUp();
		try {
			count = deleteClusterEventIds();
		} finally {
			Tenx.tearDown();
		}
		return count;
	}
	
	private List<Long> getClusterEventIdsToBePurgedInBatch(int batchSize)
			throws SQLException {
		List<Long> clusterEventIds = new ArrayList<Long>();
		Connection con = null;
		ResultSet rs = null;

		try
		{	
			long currentTimeMillis = System.currentTimeMillis();
			// 12 hours in milliseconds
			Date twelveHourAgo = new Date(currentTimeMillis - 43200000L);
			
			con = ConnectionManager.getInstance().getConnection();
			String sql = "SELECT CLUSTER_EVENT_ID FROM CC_CLUSTER_EVENT WHERE CREATION_DATE < ?";
			String limitSql = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sql, batchSize);
			rs = JDBCUtil.executePreparedStatementQuery(con, limitSql, new Object[]{twelveHourAgo});
			Iterator<Row> itr = rs.iterator(); 

			while (itr.hasNext())
			{
				Row row = itr.next();
				clusterEventIds.add(row.getLong(0));
			}	
		}
		finally
		{		
			EntityUtil.close(null, null, con);
		}
		return clusterEventIds;
	}


	/**
	 * One DELETE removes every row older than 12 hours, with no batching. Any error is reported
	 * and rethrown, so the job fails and does not send its completion event.
	 */
	private int deleteClusterEventIds() {
		int affectedRows = 0;
		Connection con = null;
		PreparedStatement pstmt = null;

		long currentTimeMillis = System.currentTimeMillis();
		// 12 hours in milliseconds
		Timestamp twelveHourAgo = new Timestamp(currentTimeMillis - 43200000L);
		
		try {
			// The connection comes from JDBCService and goes back through freeConnection in
			// finally, after the statement has been closed.
			con = JDBCService.getInstance().getConnection();

			pstmt = con.prepareStatement("DELETE FROM CC_CLUSTER_EVENT WHERE CREATION_DATE < ?");
			pstmt.setTimestamp(1, twelveHourAgo);
			
			long start1 = System.currentTimeMillis();
			// executeUpdate returns the number of deleted rows. start1 and end1 bracket only the
			// statement's execution for the timing log.
			affectedRows += pstmt.executeUpdate();
			long end1 = System.currentTimeMillis();
			logger.info("Purge CC_CLUSTER_EVENT Deleted:" + affectedRows + " time: " +  (end1-start1));
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "CC_CLUSTER_EVENT table cannot be cleared.", t);
			// Errors are rethrown unchanged. Any other throwable, including SQLException, is
			// wrapped in RuntimeException, which execute catches as Exception and turns into
			// JobExecutionException.
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} finally {
			CacheUtilities.closeQuietly(pstmt);
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
		return affectedRows;
	}
}
