/*
 * Runs a first-time engine install with fixed arguments. autoConfig marks the embedded database as
 * in use. If the database-init flag is already recorded it takes the existing-values path;
 * otherwise it builds a 22-entry argument array and hands it to Installer.install.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.NetworkUtil;
import com.obbenor.scc.agent.services.jdbc.DerbyDBProps;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

public class AutoConfigurator {

	private static final Logger logger = Logger.Factory.getLogger("AutoConfigurator");
	
	public static void autoConfig(){

		// Set before the DB_INIT_DONE check, so the embedded-database property is recorded on both
		// branches.
		InstallationInfo.setProperty(InstallationInfo.USE_EMBEEDED_DB, "true");
		if(InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)){
			doConfigWithExistingValues();
		}
		else{
			doInitialConifg();
		}
		
	}
	
	private static void doConfigWithExistingValues() {
	}

	public static void doInitialConifg() {
		
		Installer installer = new Installer();
		
		// The 22 positions follow the ConfigCCParms layout: 0 is the engine name, 1-9 the main
		// database settings, 10-12 the HTTP port, Jetty port and Jetty host, and 13-21 the staging
		// database settings; no JMS slots are filled.
		String[] args = new String[22];
		args[0] = "Designer";
		String hostNameStr = NetworkUtil.getDefaultHostName();
		String dbPort = DerbyDBProps.getInstance().getDbPort();
		DerbyDBProps.getInstance().getDbDriver();
		DerbyDBProps.getInstance().getDefaultClientURL("JDBCService");
		DerbyDBProps.getInstance().getDbName();
		DerbyDBProps.getInstance().getDbPass();
		DerbyDBProps.getInstance().getDbUser();
		
		args[1] = JdbcConfiguration.DERBY;
		args[2] = hostNameStr;//database host
		args[3] = dbPort;
		args[4] = "admin";
		args[5] = "admin";
		args[6] = "SCIDB";
		args[7] = "none";
		args[8] = "Y";
		args[9] = "none";
		args[10] = "0";
		args[11] = "58082";
		args[12] = "localhost";
		args[13] = "Y";
		args[14] = JdbcConfiguration.DERBY;
		args[15] = "0.0.0.0";
		args[16] = "0";
		args[17] = "none";
		args[18] = "none";
		args[19] = "none";
		args[20] = "none";
		args[21] = "Y";
		
		// Any failure, errors included, is logged and rethrown as IllegalStateException with the
		// original as its cause.
		try{
			installer.install(args);
		}catch(Throwable t){
			logger.error(t);
			t.printStackTrace();
			throw new IllegalStateException("Initial configuration failed", t);
		}
	}

	public static void main(String[] args) {
	}

}
