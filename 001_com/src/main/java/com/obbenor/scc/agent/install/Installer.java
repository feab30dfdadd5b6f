/*
 * Runs the command-line configuration flow. It prints the product version and a
 * system-requirements notice, has ConfigMgr check the report-server install, and, only when
 * started with no arguments, stops if a configured engine, web app server or report server is
 * still listening on its port. Each process check reads ports from InstallationInfo, probes them
 * with Util.isPortInUse and ends the JVM with System.exit(-1) on the first busy port, while an
 * exception inside a check is only printed as a warning. Control then passes to
 * SCCConfigurator.install with the same arguments. Two public helpers query the database through
 * JDBCService, one for active event processors and one for whether any engine has ever started
 * successfully.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCUtil;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.common.CCInstallStatus;
import com.obbenor.scc.common.Constants;

import java.sql.Connection;

public class Installer {

	private static final Logger logger = Logger.Factory.getLogger("Install");

	public static final String LINE_SEP = Constants.LINE_SEP;
	/**
	 * Static, so every Installer instance and every caller of the static accessors shares one
	 * flag, which starts false.
	 */
	private static boolean installAnywhereRunning = false;

	public static String SYSTEM_REQ_URL;
	static {
		// Obtains the ConfigMgr singleton when the class loads, before any Installer method can
		// run.
		ConfigMgr.getInstance();
		// Despite its name, this holds a full message: the product name, a line separator, then
		// the requirements address.
		SYSTEM_REQ_URL = "For detailed " + Version.PRODUCT_NAME
				+ " system requirements, go to the following URL: " + LINE_SEP
				+ "http://www-01.ibm.com/support/docview.wss?uid=swg27036103";
	}

	/**
	 * These messages are package-private and not final, so other code in this package can read or
	 * replace them.
	 */
	static String MSG_SOMETHING_RUNNING = "configCC cannot be run while one or more processes are running from this installed location...";
	static String MSG_STOP_ALL_PROCS = "Stop all Control Center related processes for this install location and run configCC again...";
	static String MSG_ENGINE_RUNNING = "Control Center configuration cannot be done while engine is running...";
	static String MSG_EVENT_PROCESSORS_ACTIVE = "Control Center configuration cannot be done while one or more event processors are active...";
	static String MSG_APP_SERVER_RUNNING = "Control Center configuration cannot be done while Web App Server is running...";
	static String MSG_RPT_SERVER_RUNNING = "Control Center configuration cannot be done while Report Server is running...";
	/**
	 * Printed with the busy port appended, e.g. MSG_PROCESS_PORT + 8080 gives "Port in use :
	 * 8080".
	 */
	static String MSG_PROCESS_PORT = "Port in use : ";

	public static boolean isInstallAnywhereRunning() {
		return installAnywhereRunning;
	}

	public static void setInstallAnywhereRunning(boolean isRunning) {
		installAnywhereRunning = isRunning;
	}

	public void install(String newArgs[]) {

		String dsrMsg = Version.PRODUCT_NAME + " Version : "
				+ Version.getFullVersion();
		dsrMsg += LINE_SEP;
		dsrMsg += SYSTEM_REQ_URL;
		InstallUtil.displayTitle2(dsrMsg);
		logger.info(dsrMsg);
		ConfigMgr cfmgr = ConfigMgr.getInstance();
		cfmgr.checkCognosInstall();

		// A null or empty array triggers the checks. Any argument, even a single one, skips them
		// and goes straight to SCCConfigurator.
		if ((newArgs == null) || (newArgs.length == 0)) {
			checkIfAnythingRunning();
		}

		SCCConfigurator sccConfig = new SCCConfigurator();
		sccConfig.install(newArgs);
	}

	/**
	 * Checks run in the order engine, web app server, report server. The first busy port exits the
	 * JVM, so later checks never run.
	 */
	public void checkIfAnythingRunning() {
		checkIfEngineIsRunning();
		checkIfWebAppServerIsRunning();
		checkIfReportServerIsRunning();
	}

	public void checkIfEventProcessorsAreActive() {
		checkIfEventProcessorsAreActive(MSG_EVENT_PROCESSORS_ACTIVE);
	}

	/**
	 * If no database connection can be had, the failure is only logged and the method returns
	 * without blocking configuration. A non-null msg is printed alone; null prints the default
	 * message plus an exit notice. Either way the process exits with -1 when the count is above
	 * zero.
	 */
	public void checkIfEventProcessorsAreActive(String msg) {

		CCNameConfigurator configurator = new CCNameConfigurator();
		CCInstallStatus ccis = new CCInstallStatus();

		Connection conn = null;
		try {
			conn = JDBCService.getInstance().getConnection();
		} catch (Throwable e) {
			logger.error("WARNING ONLY: Unable to get connection to the database. Msg : "
					+ e.getMessage());
		}

		if (conn == null)
			return;

		int numOfActiveEPs = configurator.getRunningEPs(conn, ccis,
				JDBCService.getInstance().getDbName());
		// The connection is released before the possible System.exit, so it is not held when the
		// JVM ends.
		JDBCService.getInstance().releaseConnection(conn);

		if (numOfActiveEPs > 0) {
			if (msg != null) {
				System.out.println(msg);
			} else {
				System.out.println(MSG_EVENT_PROCESSORS_ACTIVE);
				System.out.println("Exiting configuration process");
			}
			System.exit(-1);
		}
	}

	/**
	 * Returns false after printing a notice when no connection is available. Otherwise it returns
	 * what DB_Config reports for this connection, so the initial true is never returned as such.
	 */
	public boolean anyEngineStartedSuccessfullyOnce() {

		boolean anyEngineStarted = true;

		DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE,
				false);

		Connection conn = null;
		try {
			conn = JDBCService.getInstance().getConnection();
		} catch (Throwable e) {
			logger.error("WARNING ONLY: Unable to get connection to the database. Msg : "
					+ e.getMessage());
		}

		if (conn == null) {
			System.out.println("Unable to connect connection to database...");
			return false;
		}

		// The database type of the default pool decides whether DB_Config takes its MSSQL path.
		boolean isMSSQL = JDBCUtil.isMSSQL(JDBCService.getInstance()
				.getDefaultPoolDBType());

		anyEngineStarted = dbConfig.anyEngineHasBeenStartedSuccessfully(conn,
				isMSSQL);

		return anyEngineStarted;
	}

	private void checkIfEngineIsRunning() {

		// Runs only if the plain or the secure HTTP connector was configured. Otherwise the engine
		// check is skipped silently.
		if ((InstallationInfo
				.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED))
				|| (InstallationInfo
						.isDone(InstallationInfo.SECURE_HTTP_CONFIGURED))) {

			try {
				String msg1 = "Checking status of Engine(Event Processor)...";
				System.out.println(msg1);
				logger.info(msg1);
				String port = InstallationInfo
						.getProperty(InstallationInfo.CCENTER_PORT);
				String securePort = InstallationInfo
						.getProperty(InstallationInfo.CCENTER_SECURE_PORT);

				// iPort stays 0 when the property is missing or not numeric, e.g. "abc", and a
				// port of 0 or less is never probed.
				int iPort = 0;
				try {
					iPort = Integer.parseInt(port);
				} catch (Exception e) {
				}

				if ((port != null) && (port.trim().length() > 0)
						&& (iPort > 0) && Util.isPortInUse(iPort)) {
					System.out.println(MSG_ENGINE_RUNNING);
					System.out.println(MSG_STOP_ALL_PROCS);
					System.out.println(MSG_PROCESS_PORT + iPort);
					System.exit(-1);
				}

				// Now check for secure port
				if ((securePort != null) && (securePort.trim().length() > 0)) {
					int iSecurePort = 0;
					try {
						iSecurePort = Integer.parseInt(securePort);
					} catch (Exception e) {
					}

					if ((iSecurePort > 0) && Util.isPortInUse(iSecurePort)) {
						System.out.println(MSG_ENGINE_RUNNING);
						System.out.println(MSG_STOP_ALL_PROCS);
						System.out.println(MSG_PROCESS_PORT + iSecurePort);
						System.exit(-1);
					}

				}

				// Reached only when neither engine port is in use.
				String msg2 = "No Engine/Event Processor is running from this install...";
				System.out.println(msg2);
				System.out.println();
			} catch (Throwable t) {
				String msg = "WARNING: Exception occurred while checking whether Event Processor(Engine) is running or not. Exception:"
						+ t.getMessage();
				System.out.println(msg);
				logger.warn(t);
				t.printStackTrace();
			}
		}
	}

	private void checkIfWebAppServerIsRunning() {

		// Gated on the web container having been configured.
		if (InstallationInfo
				.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {

			try {
				String msg1 = "Checking status of Web App Server...";
				System.out.println(msg1);
				logger.info(msg1);
				String port = InstallationInfo
						.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
				String securePort = InstallationInfo
						.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);

				// A null port makes parseInt throw, and the catch leaves iPort at 0, so no
				// separate null test is needed here.
				int iPort = 0;
				try {
					iPort = Integer.parseInt(port);
				} catch (Exception e) {
				}

				if ((iPort > 0) && Util.isPortInUse(iPort)) {
					System.out.println(MSG_APP_SERVER_RUNNING);
					System.out.println(MSG_STOP_ALL_PROCS);
					System.out.println(MSG_PROCESS_PORT + iPort);
					System.exit(-1);
				}

				// Now check for secure port
				if ((securePort != null) && (securePort.trim().length() > 0)) {
					int iSecurePort = 0;
					try {
						iSecurePort = Integer.parseInt(securePort);
					} catch (Exception e) {
					}

					if ((iSecurePort > 0) && Util.isPortInUse(iSecurePort)) {
						System.out.println(MSG_APP_SERVER_RUNNING);
						System.out.println(MSG_STOP_ALL_PROCS);
						System.out.println(MSG_PROCESS_PORT + iSecurePort);
						System.exit(-1);
					}

				}

				String msg2 = "No Web App Server is running from this install...";
				System.out.println(msg2);
				System.out.println();
			} catch (Throwable t) {
				String msg = "WARNING: Exception occurred while checking whether Web App Server is running or not. Exception:"
						+ t.getMessage();
				System.out.println(msg);
				logger.warn(t);
				t.printStackTrace();
			}
		}
	}

	private void checkIfReportServerIsRunning() {

		// Only the report server's dispatcher port is probed, and only after its configuration
		// step is recorded as done.
		if (InstallationInfo
				.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
			try {
				String msg1 = "Checking status of Reports Server(Cognos)...";
				System.out.println(msg1);
				logger.info(msg1);
				String port = InstallationInfo
						.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);

				if ((port != null) && (port.trim().length() > 0)) {
					int iPort = 0;
					try {
						iPort = Integer.parseInt(port);
					} catch (Exception e) {
					}

					if ((iPort > 0) && Util.isPortInUse(iPort)) {
						System.out.println(MSG_RPT_SERVER_RUNNING);
						System.out.println(MSG_STOP_ALL_PROCS);
						System.out.println(MSG_PROCESS_PORT + iPort);
						System.exit(-1);
					}
				}

				String msg2 = "No Reports Server(Cognos) is running from this install...";
				System.out.println(msg2);
				System.out.println();

			} catch (Throwable t) {
				String msg = "WARNING: Exception occurred while checking whether Reports Server(Cognos) is running or not. Exception:"
						+ t.getMessage();
				System.out.println(msg);
				logger.warn(t);
				t.printStackTrace();
			}
		}
	}

	public static void main(String args[]) {
		Installer installer = new Installer();
		installer.install(args);
		// Exits with status 0 whenever install returns normally. Failed checks have already exited
		// with -1.
		System.exit(0);
	}
}
