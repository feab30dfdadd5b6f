/*
 * Runs the engine's install-time configuration, either a JMS-only pass or the full sequence of
 * steps in a fixed order. install parses the arguments once into a ConfigCCParms and passes that
 * same object to each step that needs it. Most steps sit in their own try block: a Throwable is
 * logged and the JVM exits with a code for that step, so no later step runs after a failure. The
 * full path first regenerates the service config files through ServicesConfigGenerator. It then
 * runs agent name, time zone, passphrase, the predefined users, JDBC drivers, the main and staging
 * databases, alert comment migration, key and trust stores, HTTP, HTTPS, Jetty and JMS.
 * migrateOldAlertComments gets or builds an SCCAgent for the migration and clears it with
 * setAgentToNull once the migration succeeds.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.EngineInfoFactory;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;

public class SCCConfigurator extends AbstractConfigurator {

	private static final Logger logger = Logger.Factory.getLogger("SCCConfig");

	@Override
	public void install(String[] newArgs) {
		try {
			// print out start of configuration process
			logger.info("");
			logger.info("");
			logger.info("=====================================================================");
			logger.info("================= Begin Configuration process =======================");
			logger.info("=====================================================================");
			logParms(newArgs);
			logger.info("");
			// Parsed before the mode check, so the JMS-only and full paths read the same parameter
			// values.
			ConfigCCParms ccParms = new ConfigCCParms(newArgs);
			// Only the first argument picks the mode, and case is ignored, so {"-JMS"} takes the
			// JMS branch. Null or empty args take the full path.
			if (newArgs != null && newArgs.length != 0 && newArgs[0].equalsIgnoreCase("-jms")) {
				// configure JMS only
				try {
					// Creation is skipped when InstallationInfo already records the encrypted
					// default JMS password as done, so a repeated JMS-only run goes straight to
					// the JMS parameters.
					if (!InstallationInfo.isDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED)) {
						try {
							// create pre-defined jms user
							InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_JMS_USER_CREATION_TITLE);
							createPredefinedJmsUser();
						} catch (Throwable t) {
							logger.error(t);
							// System.exit ends the JVM here, so configureJmsParms is never reached
							// after the user creation fails.
							System.exit(InstallErrorCodeList.PRE_DEFINED_JMS_USER_CREATION);
						}
					}
					InstallUtil.displayTitle(InstallerConstants.JMS_INSTALL_TITLE);
					installHelper.configureJmsParms(ccParms);
					// Returning here also skips the closing "Engine configuration complete."
					// output at the end of install.
					return;
				} catch (Throwable t) {
					logger.error("Error while configuring JMS ...." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.JMS_INSTALLATION);
					return;
				}
			} else {
				// generate the services configuration files
				ServicesConfigGenerator.generateConfigFiles();
				
				// logging version ...
				String versionInfo = "Version " + Version.getFullVersion();
		
				logger.info(versionInfo);
				logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
				logger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
				logger.info("Updating the Java Runtime properties...");
				updateJavaSettings();
	
				// configure agent name
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.ENGINE_NAME_INSTALL_TITLE);
					installHelper.configureAgentName(ccParms);
				} catch (Throwable t) {
					logger.error(t);
					System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
				}
	
				// configure time zone
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.TIME_ZONE_INSTALL_TITLE);
					installHelper.configureTimeZone(ccParms);
				} catch (Throwable t) {
					logger.error(t);
					// A time zone failure exits with the same code as the agent name step.
					System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
				}
	
				// generate root passphrase
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.ROOT_PASS_INSTALL_TITLE);
					installHelper.generatePassphrase();
				} catch (Throwable t) {
					logger.error("Error while generating root passpharase ...." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
				}
	
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_ADMIN_USER_CREATION_TITLE);
					createPredefinedAdminUser();
				} catch (Throwable t) {
					logger.error(t);
					System.exit(InstallErrorCodeList.PRE_DEFINED_ADMIN_USER_CREATION);
				}
	
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_JMS_USER_CREATION_TITLE);
					// Unlike the JMS-only branch, the full path calls this without checking
					// InstallationInfo first.
					createPredefinedJmsUser();
				} catch (Throwable t) {
					logger.error(t);
					System.exit(InstallErrorCodeList.PRE_DEFINED_JMS_USER_CREATION);
				}
	
				// copy JDBC Driver(s)
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.COPY_JDBC_DRIVER_TITLE);
					installHelper.copyJDBCDrivers(ccParms);
				} catch (Throwable t) {
					logger.error("Error while copying JDBC Drivers ..." + t.toString());
					logger.error(t);
					// Driver copying, main DB parameters and staging DB parameters all exit with
					// DB_PARMS_CONFIG, so that code alone does not say which of the three failed.
					System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
				}
	
				// configure DB Parms
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.DB_PARM_CONFIG_TITLE);
					installHelper.configureDBParms(ccParms);
				} catch (Throwable t) {
					logger.error("Error while configuring DB Parms ..." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
				}
	
				// initialize DB
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.DB_INIT_TITLE);
					installHelper.initializeDB(ccParms);
				} catch (Throwable t) {
					logger.error("Error while initializing database ...." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.DB_INIT);
				}
	
				// configure Staging DB Parms
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.STAGING_DB_PARM_CONFIG_TITLE);
					installHelper.configureStagingDBParms(ccParms);
				} catch (Throwable t) {
					logger.error("Error while configuring DB Parms ..." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
				}
	
				// initialize staging DB
				try {
					// The staging parameters above are configured either way. Only initialization
					// is skipped when checkStagingOverride returns true.
					if (!JDBCService.checkStagingOverride()) {
						// print title
						InstallUtil.displayTitle(InstallerConstants.STAGING_DB_INIT_TITLE);
						installHelper.initializeStagingDB(ccParms);
					}
				} catch (Throwable t) {
					logger.error("Error while initializing database ...." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.DB_INIT);
				}
	
				// Migrate old alert comments
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.MIGRATE_OLD_ALERT_COMMENTS);	
					// The title is shown even for a designer engine, but the migration itself runs
					// only when isDesigner is false.
					if(!(EngineInfoFactory.getInstance().isDesigner())) {
				        migrateOldAlertComments();
					}
				} catch (Throwable t) {
					// This step prints the stack trace and logs only the message text, where the
					// other steps log the Throwable itself.
					t.printStackTrace();
					logger.error("Error while migrating old alert comments ...." + t.toString());
					System.exit(InstallErrorCodeList.MIGRATE_OLD_ALERT_COMMENTS);
				}
					
				// using Keystore and Truststore
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE
							+ LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE
							+ LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE_1);
					// The title is three constants joined by LINE_SEP, so it prints on three
					// lines.
					installHelper.configureKeyTrustStore(ccParms);
				} catch (Throwable t) {
					logger.error("Error while configuring Keystore information ...." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.KEY_STORE_TRUST_STORE_INSTALL);
				}
	
				// configure HTTP connection
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.HTTP_CONFIG_TITLE);
					installHelper.configureHttpConnector(ccParms);
				} catch (Throwable t) {
					logger.error("Error while configuring HTTP connector ..." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.HTTP_INSTALL);
				}
	
				// configure HTTP Secure connection
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.SECURE_HTTP_INSTALL_TITLE + LINE_SEP
							+ InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE);
					installHelper.configureSecureHttpConnector(ccParms);
				} catch (Throwable t) {
					logger.error("Error while configuring secure HTTP Connector ..." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.SECURE_HTTP_INSTALL);
				}
	
				// configure Servlet Container (Jetty)
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.JETTY_INSTALL_TITLE + LINE_SEP
							+ InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE);
					installHelper.configureJetty(ccParms);
				} catch (Throwable t) {
					logger.error("Error while configuring Servlet Container (Jetty) ...." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.JETTY_INSTALLTION);
				}
	
				// configure JMS
				try {
					// print title
					InstallUtil.displayTitle(InstallerConstants.JMS_INSTALL_TITLE);
					installHelper.configureJmsParms(ccParms);
				} catch (Throwable t) {
					logger.error("Error while configuring JMS ...." + t.toString());
					logger.error(t);
					System.exit(InstallErrorCodeList.JMS_INSTALLATION);
				}
	
				// print configuration complete message
				logger.info("");
				logger.info("");
				logger.info("---------------------------------------------------------------------");
				logger.info("               ***  End of configuration process  *** ");
				logger.info("---------------------------------------------------------------------");
				logger.info("");
			}
		} catch (Throwable ex) {
			// Catches what escapes the per-step handlers, such as failures from logParms,
			// ConfigCCParms construction, config generation or updateJavaSettings. It wraps them
			// so the caller sees an unchecked exception.
			logger.error("Error while configuring IBM Sterling Control Center ..." + ex.toString());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		// Reached only when the full path finishes. The JMS branch returns early, and every
		// failure either exits or throws.
		InstallUtil.BL();
		InstallUtil.p("Engine configuration complete.");
		InstallUtil.BL();
	}
	
	/**
	 * Reuses the SCCAgent singleton when one exists, otherwise constructs one, and calls
	 * initAgentName before AlertHistory runs the migration. Any Exception becomes a RuleException,
	 * which install turns into exit code MIGRATE_OLD_ALERT_COMMENTS.
	 */
	public void migrateOldAlertComments() throws RuleException {
		try {
			String msg = "Migrating old alert comments to new comments table - start";
			logger.info(msg);
            SCCAgent sccAgent = null;
            if (SCCAgent.getInstance() == null) {
            	sccAgent = new SCCAgent();
            	
            } else {
                sccAgent = SCCAgent.getInstance();
            }
            sccAgent.initAgentName();

            AlertHistory alertHistory = new AlertHistory();
            alertHistory.migrateOldAlertComments();
			msg = "Migrating old alert comments to new comments table - Done";
			logger.info(msg);
			// Printed to the installer output as well as logged, so the user sees the migration
			// finish.
			InstallUtil.p(msg);
			// Runs only when the migration did not throw. On the exception path the agent is left
			// as it was.
			SCCAgent.setAgentToNull();
		} catch (Exception ex) {
            // Message key CRUL026E carries the exception text. The error is logged once raw and
            // once with that message before being rethrown with the original cause attached.
            EngineMessage message = new EngineMessage("CRUL026E", ex.toString());
            logger.error(ex);
            logger.error(message, ex);
            throw new RuleException(message, ex);
        }
	}
}
