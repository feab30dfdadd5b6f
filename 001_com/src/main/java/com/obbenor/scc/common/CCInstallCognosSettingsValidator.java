/*
 * Checks the Report Server (Cognos) database settings entered in the installer against those
 * already stored in an existing database. install first rejects a null or blank host, port, name
 * or user. It then connects through a CCInstallDBConnChecker, requires a CC_FILES table and reads
 * the stored XML with getXML. Host, port, name and user are compared in that order, and only the
 * first difference is reported. The outcome goes to a "true"/"false" flag and a status message,
 * and getXML and the test harnesses match those of CCInstallCognosSettingsRetriever.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfig;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CCInstallCognosSettingsValidator extends

	CCInstallAbstractCustomCodeAction

{

	{
		// Runs before install on each construction and picks the flag and status variables that
		// the checks write. super.prefix reaches the inherited field, which is hidden by the
		// static prefix below.
		statusMessage = "";
		super.prefix = "CognosSettingsValidator->";
		VALDATION_VARIABLE = "$CC_IMSTALL_COGNOS_DB_SETTINGS_VALID$";
		VALIDATION_STATUS_VARILABLE = "$CC_IMSTALL_COGNOS_DB_SETTINGS_VALIDATION_STATUS$";
	}

	/**
	 * Hides the inherited prefix; an unqualified prefix in this class names this static field.
	 */
	static String prefix = "CognosSettingsValidator->";

	@Override
	public void install(final InstallerProxy aInstallerProxy)
			throws InstallException

	{

		System.setProperty("GUIInstaller", "true");

		// Defaults to valid; only a null or blank input or a mismatch below sets "false". A missing
		// connection, a missing table or empty stored XML leaves it "true".
		aInstallerProxy.setVariable(
				"$CC_IMSTALL_COGNOS_DB_SETTINGS_VALID$", "true");

		Installer.setInstallAnywhereRunning(true);

		iaProxy = aInstallerProxy;

		p("Starting....................................................");

		try

		{

			// These are the same $COGNOS_DB_* variables that CCInstallCognosSettingsRetriever
			// fills from the stored XML.
			String newDBHost = aInstallerProxy
					.substitute("$COGNOS_DB_HOST$");

			String newDbPort = aInstallerProxy
					.substitute("$COGNOS_DB_PORT$");

			String newDbName = aInstallerProxy
					.substitute("$COGNOS_DB_NAME$");

			String newDbUser = aInstallerProxy
					.substitute("$COGNOS_DB_USER$");

			// These checks make the equals calls in the comparisons below safe on the new
			// values. Null or blank values are rejected. Each return skips the
			// final status write, which keeps its message.
			if (newDBHost == null || newDBHost.trim().length() == 0)

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy.setVariable(
						VALIDATION_STATUS_VARILABLE,
						"Report Server(Cognos) Database host is not provided.");

				return;

			}

			if (newDbPort == null || newDbPort.trim().length() == 0)

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy.setVariable(
						VALIDATION_STATUS_VARILABLE,
						"Report Server(Cognos) Database port is not provided.");

				return;

			}

			if (newDbName == null || newDbName.trim().length() == 0)

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy.setVariable(
						VALIDATION_STATUS_VARILABLE,
						"Report Server(Cognos) Database name is not provided.");

				return;

			}

			if (newDbUser == null || newDbUser.trim().length() == 0)

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy.setVariable(
						VALIDATION_STATUS_VARILABLE,
						"Report Server(Cognos) Database user is not provided.");

				return;

			}

			// The checker is set up from the installer proxy, and its parameters are validated
			// before a connection is asked for. That connection, not the four values above, is
			// used to read the stored settings.
			CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();

			dbCC.init(aInstallerProxy);

			log("Validating connection parms...");

			dbCC.validateConnectionParms();

			if (dbCC.getConnection() == null)

			{

				log("Unable to get DB connection");

				return;

			}

			String tableName = "CC_FILES";

			if (!DB_Config.doesTableExistInDB(dbCC
					.getConnection(), tableName, dbCC
					.getDatabase()))

			{

				log("Table does not exist");
				// getXML, which would close the connection, is not reached here, so the connection
				// is closed before returning.
				dbCC.getConnection().close();

				return;

			}

			// getXML closes the checker's connection in its finally block. It returns null when no
			// row matches or the query fails, and the check below treats that like empty XML.
			String xml = getXML(dbCC);

			if (xml == null || xml.trim().length() <= 0)

			{

				// statusMessage now holds getXML's text, but this return skips the final write, so
				// the status variable keeps its earlier value.
				return;

			}

			// The raw XML is published first, and a mismatch below overwrites it with its own
			// message.
			aInstallerProxy.setVariable(
					VALIDATION_STATUS_VARILABLE, xml);

			p(xml);

			String dbHost = XMLUtil.extractElement(
					"databaseHostname", xml);

			p(dbHost);

			String dbPort = XMLUtil.extractElement(
					"databasePort", xml);

			p(dbPort);

			String dbUser = XMLUtil.extractElement(
					"databaseUser", xml);

			p(dbUser);

			String dbName = XMLUtil.extractElement(
					"databaseName", xml);

			p(dbName);

			String dispPort = XMLUtil.extractElement(
					"dispatcherPort", xml);

			p(dispPort);

			// A null or blank stored host sets no constraint. Otherwise the match is exact text: a
			// stored "dbhost" against a new "DBHOST" or "dbhost " fails, because only the blank
			// test trims.
			if (dbHost != null && dbHost.trim().length() > 0

					&& !newDBHost.equals(dbHost))

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy
						.setVariable(
								VALIDATION_STATUS_VARILABLE,
								"Report Server(Cognos) Database host name is not same as the one that is already in use."
										+ " Existing Reports Server Databse host :"
										+ dbHost
										+ ", Newly specified Database host : "
										+ newDBHost);

				return;

			}

			// Ports are compared as strings, so a stored "1433" and a new "01433" count as
			// different.
			if (dbPort != null && dbPort.trim().length() > 0

					&& !newDbPort.equals(dbPort))

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy
						.setVariable(
								VALIDATION_STATUS_VARILABLE,
								"Report Server(Cognos) Database port is not same as the one that is already in use."
										+ " Existing Reports Server Databse port :"
										+ dbPort
										+ ","
										+ "  Newly specified Database Port : "
										+ newDbPort);

				return;

			}

			// Database names follow the same rule: case-sensitive and untrimmed.
			if (dbName != null && dbName.trim().length() > 0

					&& !newDbName.equals(dbName))

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy
						.setVariable(
								VALIDATION_STATUS_VARILABLE,
								"Report Server(Cognos) Database name is not same as the one that is already in use."
										+ " Existing Reports Server Databse name :"
										+ dbName
										+ ","
										+ "  Newly specified Database Name : "
										+ newDbName);

				return;

			}

			// User is checked last and is reached only when host, port and name each matched or
			// were unset in the stored XML.
			if (dbUser != null && dbUser.trim().length() > 0

					&& !newDbUser.equals(dbUser))

			{

				aInstallerProxy.setVariable(
						VALDATION_VARIABLE, "false");

				aInstallerProxy
						.setVariable(
								VALIDATION_STATUS_VARILABLE,
								"Report Server(Cognos) Database user is not same as the one that is already in use."
										+ "Existing Reports Server Databse user :"
										+ dbUser
										+ ", "
										+ " Newly specified Database user Name: "
										+ newDbUser);

				return;

			}

			// All four comparisons either passed or were skipped, so the flag stays "true".
			aInstallerProxy.setVariable(
					"$CC_IMSTALL_COGNOS_DB_SETTINGS_VALID$", "true");

		}

		catch (Throwable e)

		{

			// Catching Throwable keeps any failure inside this action. The message becomes the
			// status written below, and the flag is not changed here.
			e.printStackTrace();

			statusMessage = e.getMessage();

			log(e);

			p(e.getMessage());

		}

		// After a full pass statusMessage is still the XML that getXML stored, so the status
		// repeats it. After a caught error it holds the error message, which may be null.
		aInstallerProxy.setVariable(
				VALIDATION_STATUS_VARILABLE,
				statusMessage);

		p("Ending....................................................");

	}

	/**
	 * Runs one bound-parameter query for the CONTENT of the CC_FILES row holding the Cognos
	 * report-service file under ../conf/services/system. It returns that text, or null when the
	 * connection is missing, no row matches or the query fails, and copies the result or the error
	 * text to statusMessage.
	 */
	public String getXML(CCInstallDBConnChecker dbCC)

	{

		Connection conn = dbCC.getConnection();

		String xml = null;

		if (conn == null)

		{

			statusMessage = "Connection is null";

			err(statusMessage);

			return xml;

		}

		String fileName = CognosReportServiceConfig.FILE_NAME;

		String filePath = "../conf/services/system";

		String sql = "SELECT CONTENT FROM CC_FILES"
				+ " WHERE " + "FILE_NAME = ?  " + "AND FILE_PATH =  ?";

		ResultSet rs = null;

		PreparedStatement pstmt = null;

		try

		{

			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, fileName);

			pstmt.setString(2, filePath);

			log("Executing pstmt");

			rs = pstmt.executeQuery();

			log("Executed pstmt");

			// When several rows match, the last row's CONTENT is kept; when none match, xml stays
			// null.
			while (rs != null && rs.next())

			{

				xml = rs.getString(1);

				log("Result = " + xml);

			}

			log(xml);

			statusMessage = xml;

		}

		catch (Throwable t)

		{

			t.printStackTrace();

			String msg1 = "Error while getting XML from DB. "
					+ t.getMessage();

			log(msg1);

			err(msg1);

			statusMessage = msg1;

		}

		finally

		{

			// Separate try blocks let each close run even if an earlier one throws; close errors
			// are dropped.
			if (rs != null)

			{

				try

				{

					rs.close();

				}

				catch (SQLException e)

				{

				}

			}

			if (pstmt != null)

			{

				try

				{

					pstmt.close();

				}

				catch (SQLException e)

				{

				}

			}

			if (conn != null)

			{

				try

				{

					conn.close();

				}

				catch (SQLException e)

				{

				}

			}

		}

		return xml;

	}

	public static void main(String[] args)

	{

		testMSSQL();

	}

	/**
	 * Builds a checker from fixed DB2 values and runs its install with a null proxy. The driver
	 * value is two jar paths joined by a comma, taken from C:\jdbc_drivers\db2\ when that folder
	 * exists.
	 */
	@SuppressWarnings("unused")
	private static void testDB2()

	{

		String dbType = "db2";

		String dbHostName = "203.0.113.10";

		String dbPort = "50005";

		String dbUser = "cduser";

		String dbPassword = "<DB_PASSWORD>";

		String dbSSL = null;

		String database = "cc601bd";

		String location = "";

		String oracleCluster = null;

		String dbDriver = null;

		String oracleRacOrScan = null;

		String db2DriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\db2_v92_drivers\\";

		String db2DriverFilename = "db2jcc.jar";

		String db2DriverLicenseFileName = "db2jcc_license_cu.jar";

		File driverLoc = new File("C:\\jdbc_drivers\\db2\\");

		if (driverLoc.exists())

		{

			db2DriversLocation = "C:\\jdbc_drivers\\db2\\";

		}

		dbDriver = db2DriversLocation
				+ db2DriverFilename
				+ ","
				+ db2DriversLocation
				+ db2DriverLicenseFileName;

		CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(

		dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL,
				database, location, oracleCluster,
				dbDriver, oracleRacOrScan

		);

		try

		{

			ccInsDbConnChecker.install(null);

		}

		catch (InstallException e)

		{

			e.printStackTrace();

		}

	}

	/**
	 * Connects to a local SQL Server and reads the stored XML, skipping install and its checks. It
	 * calls CCInstallCognosSettingsRetriever.getXML rather than this class's own. A working
	 * directory ending in "bin" switches the driver folder to C:\jdbc_drivers\mssql\.
	 */
	private static void testMSSQL()

	{

		String dbType = "mssql";

		String dbHostName = "localhost";

		String dbPort = "1433";

		String dbUser = "dbuser";

		String dbPassword = "<DB_PASSWORD>";

		String dbSSL = null;

		String database = "cc61dev";

		String location = "";

		String oracleCluster = null;

		String dbDriver = null;

		String oracleRacOrScan = null;

		String mssqlDriversLocation = "V:\\DEV\\Control_Center\\Jdbc_drivers\\mssql_drivers\\sqljdbc_4.0\\enu\\";

		String currentDir = System
				.getProperty("user.dir");

		String mssqlDriverFilename = "sqljdbc4.jar";

		if (currentDir.endsWith("bin"))

		{

			mssqlDriversLocation = "C:\\jdbc_drivers\\mssql\\";

		}

		dbDriver = mssqlDriversLocation
				+ mssqlDriverFilename;

		CCInstallDBConnChecker ccInsDbConnChecker = new CCInstallDBConnChecker(

		dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL,
				database, location, oracleCluster,
				dbDriver, oracleRacOrScan

		);

		// getXML opens no connection itself and returns null without one, so a connection is
		// requested first.
		ccInsDbConnChecker.getConnectionByReconnect();

		try

		{

			CCInstallCognosSettingsRetriever ccsr = new CCInstallCognosSettingsRetriever();

			ccsr.getXML(ccInsDbConnChecker);

		}

		catch (Exception e)

		{

			e.printStackTrace();

		}

	}

}
