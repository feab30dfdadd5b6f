/*
 * Looks up whether a user named "admin" exists in the CC_USER table and reports the answer to the
 * installer through the $IS_ADMIN_USER_IN_DB$ variable. install first sets that variable to
 * "false" and opens a connection through CCInstallDBConnChecker. It then checks that the table
 * exists, runs a bound-parameter SELECT through the two getAdminUserInDb overloads and writes
 * "true" or "false" back. Every early return and every caught failure leaves the variable at
 * "false".
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CCInstallAdminUserChecker extends CCInstallAbstractCustomCodeAction {

	/**
	 * Username that install searches for; it is static, so all instances share it.
	 */
	static String adminUser = "admin";
	boolean isAdminUserInDb = false;
	/**
	 * Built from the boolean above, so it starts as "false"; install later overwrites it with the
	 * installer variable's current value.
	 */
	String isAdminUserInDbStr = String.valueOf(isAdminUserInDb);

	String IS_ADMIN_USER_IN_DB = "$IS_ADMIN_USER_IN_DB$";

	////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////////////

	public CCInstallAdminUserChecker () {
		super();
		statusMessage = "";
		prefix = "CCInstallAdminUserChecker->";
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// INSTALL
	////////////////////////////////////////////////////////////////////////////////////////////

	public void install ( InstallerProxy aInstallerProxy ) throws InstallException {

		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);

		/// set the installer proxy
		iaProxy = aInstallerProxy;

		p("Starting....................................................");

		// initialy set to boolean false
		iaProxy.setVariable(IS_ADMIN_USER_IN_DB, "false");
		
		Connection conn = null;
		try {

			// initialize
			init(iaProxy);

			// get DB connection check instance
			CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
			// The checker gets the same proxy, and its connection parameters are validated before
			// a connection is requested.
			dbCC.init(aInstallerProxy);
			dbCC.validateConnectionParms();
			conn = dbCC.getConnection();
			if (dbCC.getConnection() == null) {
				log("Unable to get DB connection");
				p("Unable to get DB connection");
				return;
			}

			// check for existence of table first
			String tableName = "CC_USER";
			// Without this check the SELECT would fail on a schema that has no CC_USER table; here
			// the method returns quietly and the variable stays "false".
			if (!DB_Config.doesTableExistInDB(dbCC.getConnection(), tableName, dbCC.getDatabase())) {
				log("Table does not exist: " + tableName);
				p("Table does not exist: " + tableName);
				p("isAdminUserInDb: " + String.valueOf(isAdminUserInDb));
				return;
			}

			// Reads back the variable's current value, the "false" set above, only for the BEFORE
			// log line.
			isAdminUserInDbStr = iaProxy.substitute("$IS_ADMIN_USER_IN_DB$");

			p("============ BEFORE getAdminUserInDb(dbCC, adminUser) ===============");
			p("$IS_ADMIN_USER_IN_DB$=" + isAdminUserInDbStr );

			boolean isAdminUserInDb = getAdminUserInDb(dbCC, adminUser);
			String isAdminUserInDbStr = String.valueOf(isAdminUserInDb);
			// String.valueOf gives "true" or "false", so the value has the same lowercase form as
			// the initial "false".
			iaProxy.setVariable(IS_ADMIN_USER_IN_DB, isAdminUserInDbStr.toLowerCase());

			p("============ AFTER getAdminUserInDb(dbCC, adminUser) ===============");
			p("$IS_ADMIN_USER_IN_DB$=" + isAdminUserInDbStr );

		} catch (Throwable e) {
			e.printStackTrace();
			statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());
		} finally {
			if (conn != null) {try {conn.close();} catch (SQLException t) {}}
		}

		p("Ending....................................................");

	}

	public void init (InstallerProxy inputIAProxy) {

		System.setProperty("GUIInstaller", "true");
		if (inputIAProxy == null) {
			log("InstallerProxy is null");
			return;
		}
		iaProxy = inputIAProxy;
	}

	/**
	 * Returns false instead of throwing when no connection is available or any error occurs, and
	 * logs the stack trace text; the connection it obtained is closed in finally.
	 */
	public boolean getAdminUserInDb ( CCInstallDBConnChecker dbcc, String adminUser) {
		Connection conn = null;
		try {
			conn = dbcc.getConnection();
			if (conn == null) return false;
			return getAdminUserInDb(conn, adminUser);
		} catch (Throwable t) {
			t.printStackTrace();
			String st = Util.toString(t);
			p(st);
			log(st);
			return false;
		}
		finally {
			if (conn != null) {try {conn.close();} catch (SQLException t) {}}
		}
	}

	/**
	 * Returns true only when the first row's USERNAME is non-null and non-empty. A row "admin"
	 * gives true, while no row or an empty value gives false. A SQLException propagates after the
	 * result set is closed.
	 */
	public boolean getAdminUserInDb( Connection conn, String adminUser) throws SQLException {
		String value = null;
		ResultSet rs = null;
		try {

			// user name is passed as a bound parameter
			String queryString = "SELECT USERNAME FROM CC_USER WHERE USERNAME = ?";

			p("SQL Command: " + queryString);

			// Create a Statement
			PreparedStatement stmt = conn.prepareStatement(queryString);
			// The name is bound as a parameter rather than joined into the SQL text.
			stmt.setString(1, adminUser);

			// Execute the SQL statement
			rs = stmt.executeQuery();

			// Get the Result
			if (rs.next()){
				value = rs.getString(1);
				p("result: " + value);
			} else {
				p("result: (NOT FOUND)");
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			try {
				if (null != rs) {
					rs.close();
				}
			} catch (Throwable t) {
			}
		}

		if (value == null || value.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// MAIN
	////////////////////////////////////////////////////////////////////////////////////////////

	 public static void main(String[] args) {
	 }

}
