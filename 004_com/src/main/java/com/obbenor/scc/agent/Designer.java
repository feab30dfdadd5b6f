package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.install.AutoConfigurator;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Log4jConfigGenerator;
import com.obbenor.scc.agent.install.ServicesConfigGenerator;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.FileMgr;
import com.obbenor.scc.common.util.SystemUtil;

import java.io.File;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Title:        Designer
 * Description:  This is the wrapper class that initializes the CC Designer.
 */
public class Designer extends SCCAgent implements DesignerMBean{

/**
 *	This class extends SCCAgent, so all the JMX stuff is in the base class
 *
 *	@throws SCCException if there is any kind of error condition.
 */
	public Designer()  throws SCCException {

	}
	/**
	 * Any Throwable during startup is reported and ends the process with a nonzero status, so a
	 * partly started engine never keeps running.
	 */
	public static void main (String[] args){
		try {
			ConfigMgr configMgr = ConfigMgr.getInstance();
			// engineInfo must be set first because the logger and every console line below use its
			// engine name.
			engineInfo = EngineInfoFactory.getInstance();
      logger = Logger.Factory.getLogger(engineInfo.getEngineName());
      System.setProperty("cc.server.name", InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME));
      setUpServerManager(InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME));

      System.out.println(Constants.LINE_SEP);
      SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmssS");
      // agentTimeZone is used here before configureTimeZone runs further down, so the timestamp
      // uses whatever zone the field holds at this point.
      df.setTimeZone(agentTimeZone);
			// Set current.time, referenced by logging configuration
      System.setProperty("current.time", df.format(new Date()));
			// The value is in milliseconds, so 60000 is 60 seconds. It is set before
			// LogManager.init.
			System.setProperty("file.watch.delay", "60000");

      // Back up the current log dir and jetty log dir
      FileMgr.backup(".." + File.separator + "log");
      // Both backups run before logging is initialized and the log configuration is generated.
      FileMgr.backup(".." + File.separator + "jetty" + File.separator + "log");

      // Get an instance of the Advanced Logger (and start it)
      LogManager.init("log4j");

      // Add SystemOut capture
      new SCCPrintCapture(logger);

      // generate the log4j configuration file
      logger.info("Starting Log4jConfigGenerator.generate() ...");
      // This runs after LogManager.init and the print capture, so its progress message is
      // captured.
      Log4jConfigGenerator.generate();

      System.out.println(Constants.LINE_SEP + engineInfo.getEngineName() + " " +
                          Version.getFullVersion() + " - Starting ...");
      System.out.println(copyRight + Constants.LINE_SEP);

      // If running in designer mode, let's try to perform an auto-config on the installation.
      if (EngineInfoFactory.getInstance().isDesigner()) {
        // Designer mode auto-configures the installation; every other engine generates service
        // config files instead.
        AutoConfigurator.autoConfig();
      } else {
        ServicesConfigGenerator.preJdbcGenerateConfigFiles(true);
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageOne(true);
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageTwo(true);
      }

      // Check for time zone
      configureTimeZone(null);
      // The default is set only after configureTimeZone has chosen agentTimeZone.
      CCTimeZones.setDefault(agentTimeZone);
      Calendar cal = Calendar.getInstance(agentTimeZone);
      System.out.println(engineInfo.getEngineName() + " start Date/time : " + cal.getTime());
      System.out.println(engineInfo.getEngineName() + " time zone id: " + agentTimeZoneId);
      System.out.println(engineInfo.getEngineName() + " time zone display name: " + CCTimeZones.getTimeZoneString(agentTimeZoneId));

			// Check for running Node Versioning!
			configureVersioning();

      // Display the address information
      String myHostName = "";
      String myIp = "";
  		// If the lookup fails, the exception text is shown as the hostname, the IP stays empty and
  		// the address prints as "null".
  		InetAddress myAddress = null;
      try {
  		    myAddress = InetAddress.getLocalHost();
  		    myHostName = myAddress.getHostName();
  		    myIp = myAddress.getHostAddress();
  		} catch (Exception e) {
          myHostName = e.toString();
      }
      System.out.println(engineInfo.getEngineName() + " address: " + String.valueOf(myAddress));
      System.out.println(engineInfo.getEngineName() + " hostname: " + myHostName);
      System.out.println(engineInfo.getEngineName() + " ip: " + myIp);

      // Write the version numbers and running config etc.
      String msg1 = "========================= Starting Engine " +  engineInfo.getVersion() + " ======================";
      logger.info(msg1);
      startupLogger.info(msg1);
      logger.info(copyRight);
      startupLogger.info(copyRight);
      logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
      logger.info("SCC_CLASSPATH :" +  System.getProperty("SCC_CLASSPATH"));
      startupLogger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
      startupLogger.info("SCC_CLASSPATH :" +  System.getProperty("SCC_CLASSPATH"));
      // System info is logged only on Windows versions other than Vista.
      if (OSTypes.isWindows() && !OSTypes.isVista()) {
        logger.info("System Info :" + SystemUtil.getSystemInfo());
        startupLogger.info("System Info :" + SystemUtil.getSystemInfo());
      }

      // A missing connector is only logged; startup continues.
      if (!configMgr.anyConnectorConfigured()) {
        logger.error(new EngineMessage("CCTR075E"));
        startupLogger.error(new EngineMessage("CCTR075E"));
      }

      // Check the network configuration
      configMgr.checkCommConfiguration();
      configureNodeChecking ();

			// The node-check values set by configureNodeChecking are passed to
			// NodeServiceController below, so that call must stay before it.
			// The licence is checked as the engine's start checks it, before the controllers that take it.
			license = License.getInstance(ConfigMgr.CONFIG_DIR_VALUE);
			license.validate(null, null);
			String agentConfigXML = readAgentConfigFile(args);

			serviceController = new ServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE);

      nodeServiceController = new NodeServiceController(MBEAN_SERVER,ConfigMgr.CONFIG_DIR_VALUE,license,nodeCheckMonitorRate,nodeCheckRestTimeMultiplier,nodeCheckMonitorFudgeFactor);
			serviceController.createService(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services", "Agent:", agentConfigXML);

			//
			// Start checking the License.
			//
			license.startLicenseChecker();

      String runInfo = engineInfo.getEngineName() + " - Running.";
      System.out.println( runInfo );
      startupLogger.info ( runInfo );

			// This runs only after every service has started and the running message is written.
			updateVersionNumber();

		}
		catch (Throwable t) {
			display(t);
      logger.error(t);
      startupLogger.error(t);
			System.exit(-1);
		}
	}

}
