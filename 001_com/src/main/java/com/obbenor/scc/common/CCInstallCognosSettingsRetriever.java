/*
 * Reads the Report Server (Cognos) settings stored in an existing database and copies them into
 * installer variables. install sets up a CCInstallDBConnChecker from the installer proxy and needs
 * both a connection and a CC_FILES table. getXML then fetches one stored XML document and closes
 * the connection. Host, port, user, name and dispatcher port are taken out of that XML and written
 * to $COGNOS_* variables, while the status variable receives the XML or the error text. main and
 * the static harnesses build a checker from fixed values for runs outside the installer.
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

public class CCInstallCognosSettingsRetriever extends

	CCInstallAbstractCustomCodeAction

{

	{
		statusMessage = "";
		// Unqualified prefix resolves to the static field declared below, which hides the
		// inherited one, so each new instance overwrites that static value.
		prefix = "CCInstallHAPlatformValidator->";
		VALDATION_VARIABLE = "$CC_INSTALL_PLATFORM_VALID$";
		VALIDATION_STATUS_VARILABLE = "$COGNOS_CONN_RETRIVAL_STATUS$";
	}

	@Override
	public void install(final InstallerProxy aInstallerProxy)
			throws InstallException

	{

		System.setProperty("GUIInstaller", "true");

		Installer.setInstallAnywhereRunning(true);

		iaProxy = aInstallerProxy;

		p("Starting....................................................");

		try

		{

			CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();

			dbCC.init(aInstallerProxy);

			log("Validating connection parms...");

			dbCC.validateConnectionParms();

			// With no connection the method returns from inside the try, so the final status write
			// is skipped and no variable changes.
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
				// getXML, which would close the connection, is not reached on this path, so the
				// connection is closed here.
				dbCC.getConnection().close();

				return;

			}

			// After this call the checker's connection is closed; getXML returns null when no row
			// matches or the query fails.
			String xml = getXML(dbCC);

			aInstallerProxy
					.setVariable(
							"$COGNOS_CONN_RETRIVAL_STATUS$",
							xml);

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

			// The $COGNOS_DB_* names are the ones both Cognos validators read back; dispatcherPort
			// goes to $COGNOS_PORT$, which neither of them reads.
			aInstallerProxy.setVariable(
					"$COGNOS_DB_HOST$", dbHost);

			aInstallerProxy.setVariable(
					"$COGNOS_DB_PORT$", dbPort);

			aInstallerProxy.setVariable(
					"$COGNOS_DB_NAME$", dbName);

			aInstallerProxy.setVariable(
					"$COGNOS_DB_USER$", dbUser);

			aInstallerProxy.setVariable(
					"$COGNOS_PORT$", dispPort);

		}

		catch (Throwable e)

		{

			// Any Throwable, including one from the extraction steps, ends up here, and its
			// message becomes the status text written below.
			e.printStackTrace();

			statusMessage = e.getMessage();

			log(e);

			p(e.getMessage());

		}

		p("Ending....................................................");

		// On success statusMessage holds the XML that getXML stored, so this writes the same value
		// again.
		aInstallerProxy.setVariable(
				"$COGNOS_CONN_RETRIVAL_STATUS$",
				statusMessage);

	}

	static String prefix = "CCInstallCognosSettingsRetriever->";

	/**
	 * Fetches the CONTENT column of the CC_FILES row for the Cognos report-service file under
	 * ../conf/services/system, using bound parameters, and returns it or null. The result or the
	 * error text also goes to statusMessage for install to publish. Whenever the connection is
	 * non-null, the result set, the statement and the connection are closed before returning.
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

			// When several rows match, the last row's CONTENT is kept in xml; when no row matches,
			// xml stays null.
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

			// The method then returns whatever xml held when the failure happened.
			statusMessage = msg1;

		}

		finally

		{

			// Each close has its own try, so a failing close does not stop the later ones; close
			// errors are dropped.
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
	 * value joins two jar paths with a comma, and when C:\jdbc_drivers\db2\ exists that folder
	 * replaces the default one.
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
	 * Connects to a local SQL Server and calls getXML directly, skipping install and its table
	 * check. A working directory ending in "bin" switches the driver folder to
	 * C:\jdbc_drivers\mssql\.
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

		// getXML opens no connection itself and returns null when getConnection gives none, so a
		// connection is requested first.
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
