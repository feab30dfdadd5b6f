/*
 * Runs the engine configuration as a fixed sequence of steps. It parses the arguments into
 * ConfigCCParms, prepares the pre-JDBC service configs and rewrites the launch scripts' heap
 * setting. It then configures, through the inherited InstallerHelper, the engine name, time zone,
 * root passphrase, admin user, JDBC drivers, database parameters, database initialisation, key and
 * trust stores and the web container. Each of these steps prints a title and ends the JVM with an
 * exit code if it throws, so later steps never run after a failed one. Errors outside those steps
 * are logged and rethrown as RuntimeException.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.ConfigMgr;

public class CommongEngineConfigurator extends AbstractConfigurator{
	
	private static final Logger logger = Logger.Factory.getLogger("EngineConfigurator");

	@Override
	public void install(String[] newArgs) {
		try{
		logger.info("");
		logger.info("");
		logger.info("=====================================================================");
		logger.info("================= Begin Engine Configuration process =======================");
		logger.info("=====================================================================");
        logParms(newArgs);
		logger.info("");

		// Parsed once and passed to every helper step; a malformed argument array throws here and
		// reaches the outer catch.
		ConfigCCParms ccParms = new ConfigCCParms(newArgs);
		
		ServicesConfigGenerator.preJdbcGenerateConfigFiles();
		
		String versionInfo = "Version " + Version.getFullVersion();
		logger.info(versionInfo);
		logger.info("Java Runtime Info :"+JREUtil.getJavaProperties());
		logger.info("SCC_CLASSPATH :"+System.getProperty("SCC_CLASSPATH"));
		logger.info("Updating the Java Runtime properties...");
		updateJavaSettings();
		
		// The caught Throwable is only logged, then System.exit stops the process, so control
		// never falls through to the next step.
		try {
			InstallUtil.displayTitle(InstallerConstants.ENGINE_NAME_INSTALL_TITLE);
			installHelper.configureAgentName(ccParms);
		} catch (Throwable t) {
			logger.error(t);
			System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
		}
		
		try {
			InstallUtil.displayTitle(InstallerConstants.TIME_ZONE_INSTALL_TITLE);
			installHelper.configureTimeZone(ccParms);
		} catch (Throwable t) {
			logger.error(t);
			// Shares the exit code of the engine-name step, so the exit status alone does not tell
			// these two failures apart.
			System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
		}		
		
		try {
			InstallUtil.displayTitle(InstallerConstants.ROOT_PASS_INSTALL_TITLE);
            installHelper.generatePassphrase();
		} catch (Throwable t) {
			logger.error("Error while generating root passpharase ...." + t.toString() );
			logger.error(t);
			System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
		}
		
		try {
			InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_ADMIN_USER_CREATION_TITLE);
			// Skips the user creation when InstallationInfo already records it as done.
			createPredefinedAdminUser();
		} catch (Throwable t) {
			logger.error(t);
			System.exit(InstallErrorCodeList.PRE_DEFINED_ADMIN_USER_CREATION);
		}

		try {
			InstallUtil.displayTitle(InstallerConstants.COPY_JDBC_DRIVER_TITLE);
			installHelper.copyJDBCDrivers(ccParms);
		} catch (Throwable t) {
			logger.error("Error while copying JDBC Drivers ..." + t.toString() );
			logger.error(t);
			// Driver copying and database parameter setup report the same DB_PARMS_CONFIG exit
			// code.
			System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
		}
		
		try {
			InstallUtil.displayTitle(InstallerConstants.DB_PARM_CONFIG_TITLE);
			installHelper.configureDBParms(ccParms);
		} catch (Throwable t) {
			logger.error("Error while configuring DB Parms ..." + t.toString() );
			logger.error(t);
			System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
		}
		
		try {
			InstallUtil.displayTitle(InstallerConstants.DB_INIT_TITLE);
			installHelper.initializeDB(ccParms);
		} catch (Throwable t) {
			logger.error("Error while initializing database ...." + t.toString());
			logger.error(t);
			System.exit(InstallErrorCodeList.DB_INIT);
		}
		
		try {
			InstallUtil.displayTitle(InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE + LINE_SEP
					+ InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE + LINE_SEP
					+ InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE_1);
			installHelper.configureKeyTrustStore(ccParms);
		} catch (Throwable t) {
			logger.error("Error while configuring Keystore information ...." + t.toString() );
			logger.error(t);
			System.exit(InstallErrorCodeList.KEY_STORE_TRUST_STORE_INSTALL);
		}
		
		try {
			InstallUtil.displayTitle(InstallerConstants.WEB_CONTAINER_CONFIG_TITLE+ LINE_SEP
					+InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE );
		    installHelper.configWebContainer(ccParms);
		    
		} catch (Throwable t) {
			logger.error("Error while configuring Servlet Container (Jetty) ...." + t.toString());
			logger.error(t);
			System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG );
		}
		
		logger.info("");
		logger.info("");
		logger.info("---------------------------------------------------------------------");
		logger.info("               ***  End of configuration process  *** " );
		logger.info("---------------------------------------------------------------------");
		logger.info("");	
		
	
		} catch (Throwable ex){			
			logger.error("Error while configuring Engine ..."+ex.toString());
			ex.printStackTrace();
			throw new RuntimeException(ex);			
		}
		// The completion message is printed only after the try block ends without a throwable.
		InstallUtil.BL();
		InstallUtil.p("Engine configuration complete.");
		
		InstallUtil.BL();
	}

	/**
	 * Joins the JMX services directory from ConfigMgr with the given file name using
	 * ConfigMgr.FILE_SEP.
	 */
	private String getPath(String servicesConfigDocName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String path = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP + servicesConfigDocName;
		return path;
	}

}
