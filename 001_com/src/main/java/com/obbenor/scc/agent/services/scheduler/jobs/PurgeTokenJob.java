/*
 * When the controller is active, calls clearTable on CC_TOKEN through SCCNotificationDAO, with a
 * start event before and a completion event after; the completion event also goes through the rule
 * MBean over JMX. A main method drives the job by hand. It sets TenxRuntime's connection manager,
 * inserts a sample token row and prints the row count. It then schedules the job once on a Quartz
 * scheduler, waits until the job detail is gone, and prints the count again.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.ibm.cc.embedded.Tenx;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.StatefulJob;
import org.quartz.TriggerKey;
import org.quartz.impl.JobDetailImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.triggers.SimpleTriggerImpl;

/**
 * Job for auto purging token table
 *
 */
public class PurgeTokenJob extends CCJob implements StatefulJob {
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

				SCCNotificationDAO sccNotificationJdbcDAO;

				if (SCCAgentContext.getSchedulerService() != null) {
					SCCAgentContext.getSchedulerService().sendEvent("CSCH013E");
				}

				logger.debug(new EngineMessage("CSCH013E").getMessage());

				logger.info("PurgeTokenJob:: Purging CC_TOKEN table was started");
				
				sccNotificationJdbcDAO = DaoFactory.getDefaultDaoFactory()
						.getSCCNotificationDAO();

				logger.info("Start truncating the tokens in CC_TOKEN table");
				// Only the table name is passed, with no age cutoff, unlike the cluster event job,
				// which deletes by creation date.
				sccNotificationJdbcDAO.clearTable("CC_TOKEN");

				logger.info("CC_TOKEN table is empty now");
		        // The completion event and JMX broadcast run only if a scheduler service exists
		        // and clearTable returned without throwing.
		        if(SCCAgentContext.getSchedulerService() != null) {
		        	SCCAgentContext.getSchedulerService().sendEvent("CSCH014E");
		        	EngineMessage engmsg = new EngineMessage("CSCH014E");
		        	ObjectName ruleMBean = new ObjectName(
		        			"System:Name=RuleService,Type=Rule");
		        	Object[] objs = { this, 
		        			Integer.valueOf(12), 
		        			engmsg.getMessage(), "CSCH014E", "Token event", "clear", "clear",
		        			"",
		        			null };
					String[] types = { Object.class.getName(), int.class.getName(),
							String.class.getName(), String.class.getName(), String.class.getName(),
							String.class.getName(), String.class.getName(), String.class.getName(),
							NotificationBroadcasterSupport.class.getName()};
					SCCAgentContext.getMBeanServer().invoke(ruleMBean, "sendEvent", objs, types);   	                	
		        } 
				logger.debug(new EngineMessage("CSCH014E").getMessage());

			}
		} catch (Exception ex) {
			// Any failure is logged by message and rethrown so Quartz marks the run as failed.
			logger.error("CC_TOKEN table cannot be truncated. " + ex.getMessage());
			throw new JobExecutionException(ex);
		}
	}
	
	
	//testing purposes
	public static void main(String[] args) throws SchedulerException,
			SQLException {
		SimpleConnectionManager oracleConnectionManager = new SimpleConnectionManager(
				"oracle.jdbc.driver.OracleDriver",
				"jdbc:oracle:thin:@127.0.0.1:1521:XE", "SCC601", "<password>", 10);
		TenxRuntime.setConnectionManager(oracleConnectionManager);

		Connection con = ConnectionManager.getInstance().getConnection();
		JDBCUtil.executePreparedStatementUpdate(con,
				"INSERT INTO CC_TOKEN (TOKEN, USERNAME) VALUES (?, ?)", true,
				new Object[]{"aaccchh", "testUser2"});

		printTokenRows(con);

		SchedulerFactory schedulerFactory = new StdSchedulerFactory();
		Scheduler scheduler = schedulerFactory.getScheduler();

		scheduler.start();
		// Removing a trigger with this name and group first keeps a job and trigger left from an
		// earlier run from making scheduleJob fail on a duplicate key.
		scheduler.unscheduleJob(new TriggerKey("dbTokenPurge",
				"dbTokenPurgeGroup"));

		JobDetail jobDetail = new JobDetailImpl("dbTokenPurge",
				"dbTokenPurgeGroup", PurgeTokenJob.class);

		// A SimpleTrigger with only a start time of now fires once, right away.
		scheduler.scheduleJob(
				jobDetail,
				new SimpleTriggerImpl("dbTokenPurge", "dbTokenPurgeGroup",
						Calendar.getInstance().getTime()));

		// A non-durable job is deleted from the scheduler once its only trigger has completed, so
		// a null job detail means the run has finished. The loop polls without sleeping until
		// then.
		while (scheduler
				.getJobDetail(new JobKey("dbTokenPurge", "dbTokenPurgeGroup")) != null)
			;

		printTokenRows(con);
	}

	/**
	 * Counts CC_TOKEN rows on the given connection, bracketed by Tenx setUp and tearDown, and
	 * prints the result to standard output.
	 */
	private static void printTokenRows(Connection con) throws SQLException {
		Tenx.setUp();

		int countResult = JDBCUtil.executeCount(con,
				"select count(*) from cc_token");

		System.out.println("Print CC_TOKEN rows ****** ");
		System.out.println(countResult);

		Tenx.tearDown();
	}
}
