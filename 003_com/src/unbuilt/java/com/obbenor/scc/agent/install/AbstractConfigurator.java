package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.security.DefaultJMSUserInstaller;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Configurator objects share some core behaviors such as logging the
 * provided parameters and updating the engine settings.
 */
public abstract class AbstractConfigurator {
	
	private static final Logger logger = Logger.Factory.getLogger("Config");
	
	public static final String LINE_SEP = Constants.LINE_SEP;
	
	protected InstallerHelper installHelper;
	
	/**
	 * This is static, so the value is shared by every configurator in the JVM.
	 */
	private static String dbType = null;
	
    static{
        // initializing config mgr.
    	ConfigMgr.getInstance();
    }
	
	public AbstractConfigurator() {
		// Each configurator gets its own helper instance.
		installHelper = new InstallerHelper();
	}
	
	public static void setDbType(String dbType) {
		AbstractConfigurator.dbType = dbType;
	}

	public static String getDbType() {
		return dbType;
	}

	/**
	 * Run the installer with the command line args
	 * 
	 * @param args
	 */
	public abstract void install(String[] args);
	
	/**
	 * Log the inputs provided by the end user for configuring the SCC engine.
	 * 
	 * @param propInfo
	 */
	public void logParms(String[] propInfo) {
		if (null != propInfo) {
			logger.info("Provided values for configuration ...");
			for (int i = 0; i < propInfo.length; i++) {
				// Not displaying password fields when printing silent install
				// parameters
				if (i != 5 && i != 21 && i != 28 && i != 35 && i != 39 && i != 52 && i != 64 && i != 66) {
					// A failure while logging one argument is swallowed so that the remaining
					// arguments are still logged. A null array logs nothing at all.
					try {
						String str = propInfo[i];
						logger.info("args[" + i + "] = " + str);
					} catch (Throwable t) {
						// sometimes what the logger does is a
						// different story
					}
				}
			}
		}
	}
	
	public void generatePassphrase() {
		installHelper.generatePassphrase();
	}
	
	/*
	 * This method will encrypt and store the default JMS user ID and password.
	 */
	public void createPredefinedJmsUser() throws Exception {
		// The done flag makes this step run once per installation. The flag is set only after
		// encryption succeeds, so an exception leaves it unset and a later run tries again.
		if (!InstallationInfo.isDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED)) {
			logger.info("Creating pre-defined JMS user ...");
			DefaultJMSUserInstaller defaultUser = new DefaultJMSUserInstaller();
			defaultUser.encryptDefaultJMSUser();
			InstallationInfo.setDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED);
		} else {
			InstallUtil.p("A JMS user is defined for this installation already ...");
		}
		// This is logged on both paths, including when the user already existed.
		logger.info("Pre-defined JMS user creation complete ...");
	}
	
	/*
	 * Function to update the JAVA heap setting in the engine startup scripts
	 * and the properties in the JRE options.default files
	 */
	public void updateJavaSettings() {
		logger.info("Reading Engine's Max Heap size value ...");
		String maxHeap = InstallationInfo.getProperty(InstallationInfo.MAX_HEAP_SIZE);
		
		// The default is saved back into InstallationInfo, so later steps and reruns use the same
		// value that is written into the scripts.
		if (maxHeap == null) {
			String defaultMaxHeap = "-Xmx2048m";
			logger.info("Engine's Max heap value is not available in InstallationInfo.properties.. setting default value of "
					+ defaultMaxHeap);
			InstallationInfo.setProperty(InstallationInfo.MAX_HEAP_SIZE, defaultMaxHeap);
			maxHeap = defaultMaxHeap;
		}
		
		if (maxHeap != null) {
			logger.info("Engine's Max Heap value found in InstallationInfo.properties. Value found :" + maxHeap);
			
			// Windows gets the .lax file and the .bat scripts. Every other system gets the .sh
			// scripts, which are given permissions again after being rewritten.
			if (Constants.FILE_SEP.equals("\\")) {
				logger.info("Lax file update ... Start");
				String laxFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngine$.lax";
				updateJavaHeapSetting(maxHeap, laxFileName);
				logger.info("Lax file update ... Done");
				/**
				 * JAVA HEAP SETTING : updating the heap setting in the
				 * runEngine.bat file
				 * 
				 */
				logger.info("runEngine.bat file update ...Start");
				String runEngineBatFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngine.bat";
				updateJavaHeapSetting(maxHeap, runEngineBatFileName);
				logger.info("runEngine.bat file update ...Done");
				
				/**
				 * JAVA HEAP SETTING : updating the heap setting in the
				 * runEngineCold.bat file
				 */
				logger.info("runEngineCold.bat file update ...Start");
				String runEngineColdBatFileName = ConfigMgr.getInstance().getConfigDirRoot()
						+ "/../bin/runEngineCold.bat";
				updateJavaHeapSetting(maxHeap, runEngineColdBatFileName);
				logger.info("runEngineCold.bat file update ...Done");
			} else {
				/**
				 * JAVA HEAP SETTING : updating the heap setting in the
				 * runEngine.sh file
				 */
				logger.info("runEngine.sh file update ...Start");
				String runEngineShFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngine.sh";
				updateJavaHeapSetting(maxHeap, runEngineShFileName);
				setPermissions(runEngineShFileName);
				logger.info("runEngine.sh file update ...Done");
				
				/**
				 * JAVA HEAP SETTING : updating the heap setting in the
				 * runEngineCold.sh file
				 */
				logger.info("runEngineCold.sh file update ...Start");
				String runEngineColdShFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngineCold.sh";
				updateJavaHeapSetting(maxHeap, runEngineColdShFileName);
				setPermissions(runEngineColdShFileName);
				logger.info("runEngineCold.sh file update ...Done");
			}
		}
		/* Updating the JRE options.default - com.ibm.tools.attach.enable property */
		//JRE - options.default file location
		logger.info("InstallationInfo.properties COM_IBM_TOOLS_ATTACH_ENABLE value ...");
		String comIbmToolsAttachEnableValue = InstallationInfo.getProperty(InstallationInfo.COM_IBM_TOOLS_ATTACH_ENABLE);
		boolean isAttachEnableSet = false; //default
		if(comIbmToolsAttachEnableValue == null || comIbmToolsAttachEnableValue.isEmpty())
		{     
			logger.info(InstallationInfo.COM_IBM_TOOLS_ATTACH_ENABLE + " not found in InstallationInfo.properties");
		}
		else             
		{     
			comIbmToolsAttachEnableValue = comIbmToolsAttachEnableValue.trim();
			isAttachEnableSet = true;
			logger.info(InstallationInfo.COM_IBM_TOOLS_ATTACH_ENABLE + "=" + comIbmToolsAttachEnableValue);
		}
		//Validate the value to make sure it's YES/NO only.  If other values then it's probably some typo.
		boolean isValid = false;
		// A missing or empty value passes validation on purpose, so the update methods still run
		// and clear or default the option. Matching ignores case, so "Yes" and "NO" are accepted.
		// Any other value leaves every options.default file unchanged.
		if(comIbmToolsAttachEnableValue == null || comIbmToolsAttachEnableValue.isEmpty())
		{     
			//do not validate if empty
			isValid = true;
		}
		else
		{
			if (comIbmToolsAttachEnableValue.toLowerCase().equals("yes") || comIbmToolsAttachEnableValue.toLowerCase().equals("no"))
				isValid = true;
		}
		if (isValid)
		{
			// Operating system name
			String OsName = System.getProperty("os.name").toLowerCase();
			logger.info("Operating System = " + OsName);
			String optionsDefaultFileName = ""; // used for Windows && Linux && AIX
			logger.info("options.default file update ...Start");
			// Windows is detected by the file separator. On other systems only Linux and AIX paths
			// are handled, and any other OS updates no options.default file.
			if (Constants.FILE_SEP.equals("\\")) 
			{
				//Windows OS ...
				optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../jre/bin/default/options.default";
				logger.info(optionsDefaultFileName);
				updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue, optionsDefaultFileName, isAttachEnableSet);
				
				optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../jre/bin/compressedrefs/options.default";
				logger.info(optionsDefaultFileName);
				updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue, optionsDefaultFileName, isAttachEnableSet);
			}
			else
			{
				// If Linux
				if (OsName.contains("linux"))
				{
					// Both the default and compressedrefs folders need
					// the fix:
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../jre/lib/amd64/default/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue, optionsDefaultFileName, isAttachEnableSet);
					
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../jre/lib/amd64/compressedrefs/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue, optionsDefaultFileName, isAttachEnableSet);
				}
				
				if (OsName.contains("aix"))
				{
					// IBM AIX
					// Both the default and compressedrefs folders need
					// the fix:
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../jre/lib/ppc64/default/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue, optionsDefaultFileName, isAttachEnableSet);
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../jre/lib/ppc64/compressedrefs/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue, optionsDefaultFileName, isAttachEnableSet);
				}
			}
			logger.info("options.default file update ...Done");
		}
		else
			logger.info(comIbmToolsAttachEnableValue + " is invalid.  Valid values are YES/NO. The JRE options.default file will NOT be updated");
		
   		/* Updating the JRE options.default - com.ibm.jsse2.overrideDefaultTLS property */
		logger.info("InstallationInfo.properties COM_IBM_JSSE2_OVERRIDE_DEFAULT_TLS value ...");
		String comIbmOverrideDefaultTLSValue = InstallationInfo.getProperty(InstallationInfo.COM_IBM_JSSE2_OVERRIDE_DEFAULT_TLS);
		boolean isOverrideDefaultTLSSet = false; //default
		if(comIbmOverrideDefaultTLSValue == null || comIbmOverrideDefaultTLSValue.isEmpty())
		{     
			logger.info(InstallationInfo.COM_IBM_JSSE2_OVERRIDE_DEFAULT_TLS + " not found in InstallationInfo.properties");
		}
		else             
		{     
			comIbmOverrideDefaultTLSValue = comIbmOverrideDefaultTLSValue.trim();
			isOverrideDefaultTLSSet = true;
			logger.info(InstallationInfo.COM_IBM_JSSE2_OVERRIDE_DEFAULT_TLS + "=" + comIbmOverrideDefaultTLSValue);
		}
		//Validate the value to make sure it's TRUE/FALSE only.  If other values then it's probably some typo.
		isValid = false;
		// A missing or empty value passes validation, and the update then writes the default of
		// true. Only true or false, in any case, are accepted. Any other value skips the update
		// entirely.
		if(comIbmOverrideDefaultTLSValue == null || comIbmOverrideDefaultTLSValue.isEmpty())
		{     
			//do not validate if empty
			isValid = true;
		}
		else
		{
			if (comIbmOverrideDefaultTLSValue.toLowerCase().equals("true") || comIbmOverrideDefaultTLSValue.toLowerCase().equals("false"))
				isValid = true;
		}
		if (isValid)
		{
			// Operating system name
			String OsName = System.getProperty("os.name").toLowerCase();
			logger.info("Operating System = " + OsName);
			String optionsDefaultFileName = ""; // used for Windows && Linux && AIX
			logger.info("options.default file update ...Start");
			if (Constants.FILE_SEP.equals("\\")) 
			{
				//Windows OS ...
				optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../jre/bin/default/options.default";
				logger.info(optionsDefaultFileName);
				updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
				
				optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../jre/bin/compressedrefs/options.default";
				logger.info(optionsDefaultFileName);
				updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
				
				// The overrideDefaultTLS option is also applied to the Cognos JRE files, while the
				// attach option is not.
				optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../Cognos/jre/bin/default/options.default";
				logger.info(optionsDefaultFileName);
				updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
				
				optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../Cognos/jre/bin/compressedrefs/options.default";
				logger.info(optionsDefaultFileName);
				updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);				
			}
			else
			{
				// If Linux
				if (OsName.contains("linux"))
				{
					// Both the default and compressedrefs folders need
					// the fix:
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../jre/lib/amd64/default/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
					
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../jre/lib/amd64/compressedrefs/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
					
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../Cognos/jre/lib/amd64/default/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
					
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../Cognos/jre/lib/amd64/compressedrefs/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
				}
				
				if (OsName.contains("aix"))
				{
					// IBM AIX
					// Both the default and compressedrefs folders need
					// the fix:
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../jre/lib/ppc64/default/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
					
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()
							+ "/../jre/lib/ppc64/compressedrefs/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
					
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../Cognos/jre/lib/ppc64/default/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
					
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../Cognos/jre/lib/ppc64/compressedrefs/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmJsse2OverrideDefaultTLS(comIbmOverrideDefaultTLSValue, optionsDefaultFileName, isOverrideDefaultTLSSet);
				}
			}
			logger.info("options.default file update ...Done");
		}
		else
			logger.info(comIbmOverrideDefaultTLSValue + " is invalid.  Valid values are TRUE/FALSE. The JRE options.default file will NOT be updated");
	}
	
	/*
	 * function to set read, write and execute permission for the
	 * specified file. Used for engine startup script of UNIX
	 */
	private void setPermissions(String file) {
		File script = new File(file);
		if (script.exists()) {
			try {
				logger.info("Setting the permission for " + file);
				// 744 gives the owner read, write and execute, and gives group and others read
				// only. The call does not wait for chmod to finish, and any failure is logged
				// only.
				Runtime.getRuntime().exec(new String[] { "chmod", "744", file });
			} catch (Throwable b) {
				logger.error("Exception while setting the permission for " + file);
				logger.error(b);
			}
		} else {
			logger.info("File " + file + " not found");
		}
	}
	
	/*
	 * Function to update max heap value in Engine startup scripts
	 */
	private void updateJavaHeapSetting(String maxHeap, String fileName) {
		File scriptFile = new File(fileName);
		try {
			logger.info(fileName + " file full path =" + scriptFile.getCanonicalPath());
		} catch (IOException e) {
			logger.info("Exception while trying to display the full path of " + fileName + " file:" + e.getMessage());
		}
		
		if (scriptFile.exists()) {
			logger.info(fileName + " file found ... and reading the " + fileName + " file contents ...");
			try {
				// Read failures are logged and the script is left as it was, so the install
				// continues.
				StringBuffer scriptFileContent = FileUtil.readFile(scriptFile);
				String content = scriptFileContent.toString();
				
				// The file is rewritten only when it already contains an -Xmx option. A script
				// without one is left untouched.
				int xmxStart = content.indexOf("-Xmx");
				if (xmxStart >= 0) {
					// Only the first 'm' after -Xmx is used, and only to log the old value. For
					// "-Xmx1024m", oldXmxValue is "-Xmx1024m".
					int xmxEnd = content.indexOf("m", xmxStart);
					
					String oldXmxValue = content.substring(xmxStart, xmxEnd + 1);
					logger.info("Previous max heap value found in " + fileName + " file is :" + oldXmxValue);
					
					// Every -Xmx option with digits followed by a unit suffix is replaced, not
					// just the first. For example, "-Xmx1024m" and "-Xmx4g" both become maxHeap,
					// such as "-Xmx2048m". maxHeap is used as a regex replacement, so a '$' or '\'
					// in it is treated specially.
					String regEx = "-Xmx[0-9]{1,}[A-Za-z]{1,}";
					logger.info("Updating the file content using regex");
					content = content.replaceAll(regEx, maxHeap);
					
					logger.info("Writing the content back to the file ...");
					FileUtil.writeToFile(scriptFile, content);
					logger.info("Update of " + fileName + " file done.");
				}
			} catch (IOException e) {
				logger.info("Exception while trying to read " + fileName + " file contents. Msg :" + e.getMessage());
			}
		} else {
			logger.info(fileName + " file not found at " + fileName);
		}
	}
	
	/*
	 * 
	 * This method is used to set the com.ibm.tools.attach.enable
	 * property in JRE options.default
	 * Valid values are "Yes" or "No".
	 * If no value is set then the JRE default value will be used
	 *
	 */
	public static void updateComIbmToolsAttachEnable(String comIbmToolsAttachEnableValue, String fileName, boolean isAttachEnableSet) 
	{
		String comIbmToolsAttachEnable = "-Dcom.ibm.tools.attach.enable";
		try
		{
			ArrayList<String> optionsDefaultLines = new ArrayList<String>();
			File optionsDefaultFile = new File(fileName);
			String msg ="";
			boolean fileFound = true;
			if(null != optionsDefaultFile)
			{
				if(optionsDefaultFile.exists())
				{
					SCCBufferedReader reader = null;
					try
					{
						reader = new SCCBufferedReader(new FileReader(optionsDefaultFile));
						String lineRead = null;
						while((lineRead = reader.readLine())!= null)
						{
							optionsDefaultLines.add(lineRead);
						}
					}
					catch(IOException fnfe)
					{
						msg = "IO Exception while reading file :" + fileName;
						logger.warn(msg);
					}
					finally
					{
						if(reader != null)
						{
							reader.close();
						}
					}
				}
				else
				{
					msg = "File : " + fileName + " not found.";
					logger.warn(msg);
					fileFound = false;
				}
				
				List<String> toBeRemoved = new ArrayList<String>();
				if(optionsDefaultLines.size() > 0)
				{
					for(String option : optionsDefaultLines)
					{
						if(option != null)
						{
							if(option.trim().startsWith(comIbmToolsAttachEnable))
							{
								toBeRemoved.add(option);
							}
						}
					}
				}
				// Matches are removed in a second pass so the list is not modified while it is
				// being iterated. remove(Object) drops one equal line per call, so duplicate lines
				// are listed twice and all of them go.
				for(String removed : toBeRemoved)
				{
					optionsDefaultLines.remove(removed);
				}
				// Only a file that was read with at least one line is written back. A
				// missing, empty or unreadable file is never created or overwritten. A file
				// whose only line was this option is still written back.
				if(optionsDefaultLines.size() + toBeRemoved.size() > 0)
				{
					// When no value was supplied, the old option lines are still removed and
					// nothing is added, so the JRE falls back to its own default. Values are
					// written in lower case, for example "YES" becomes "=yes".
					if (comIbmToolsAttachEnableValue != null && comIbmToolsAttachEnableValue != "" && isAttachEnableSet == true) //Update only if user provided value
						optionsDefaultLines.add(comIbmToolsAttachEnable + "=" + comIbmToolsAttachEnableValue.toLowerCase());
					
					FileUtil.writeListToFileWithBlanks(optionsDefaultLines, fileName);
				}
			}
		}
		catch(Throwable e)
		{
			logger.warn("Error while setting " + comIbmToolsAttachEnable + " in " + fileName);
			logger.warn(e);
		}
	}
	
	/*
	 * 
	 * This method is used to set the com.ibm.jsse2.overrideDefaultTLS
	 * property in JRE options.default
	 * Valid values are "TRUE" or "FALSE".
	 * If no value is set then we will always set default TRUE
	 *
	 */
	public static void updateComIbmJsse2OverrideDefaultTLS(String comIbmOverrideDefaultTLSValue, String fileName, boolean isOverrideDefaultTLSSet) 
	{
		String comIbmJsse2OverrideDefaultTLS = "-Dcom.ibm.jsse2.overrideDefaultTLS";
		try
		{
			ArrayList<String> optionsDefaultLines = new ArrayList<String>();
			File optionsDefaultFile = new File(fileName);
			String msg ="";
			boolean fileFound = true;
			if(null != optionsDefaultFile)
			{
				if(optionsDefaultFile.exists())
				{
					SCCBufferedReader reader = null;
					try
					{
						reader = new SCCBufferedReader(new FileReader(optionsDefaultFile));
						String lineRead = null;
						while((lineRead = reader.readLine())!= null)
						{
							optionsDefaultLines.add(lineRead);
						}
					}
					catch(IOException fnfe)
					{
						msg = "IO Exception while reading file :" + fileName;
						logger.warn(msg);
					}
					finally
					{
						if(reader != null)
						{
							reader.close();
						}
					}
				}
				else
				{
					msg = "File : " + fileName + " not found.";
					logger.warn(msg);
					fileFound = false;
				}
				
				List<String> toBeRemoved = new ArrayList<String>();
				if(optionsDefaultLines.size() > 0)
				{
					for(String option : optionsDefaultLines)
					{
						if(option != null)
						{
							if(option.trim().startsWith(comIbmJsse2OverrideDefaultTLS))
							{
								toBeRemoved.add(option);
							}
						}
					}
				}
				for(String removed : toBeRemoved)
				{
					optionsDefaultLines.remove(removed);
				}
				// The same write rule applies as for the attach option: nothing is written unless
				// the file had lines before removal.
				if(optionsDefaultLines.size() + toBeRemoved.size() > 0)
				{
					// Unlike the attach option, a missing value does not leave the JRE default in
					// place. Any existing entry is replaced with "=true".
					if (comIbmOverrideDefaultTLSValue != null && comIbmOverrideDefaultTLSValue != "" && isOverrideDefaultTLSSet == true) //Update if user provided value
						optionsDefaultLines.add(comIbmJsse2OverrideDefaultTLS + "=" + comIbmOverrideDefaultTLSValue.toLowerCase());
					else  //Just set the default to TRUE
					    optionsDefaultLines.add(comIbmJsse2OverrideDefaultTLS + "=true");
					FileUtil.writeListToFileWithBlanks(optionsDefaultLines, fileName);
				}
			}
		}
		catch(Throwable e)
		{
			logger.warn("Error while setting " + comIbmJsse2OverrideDefaultTLS + " in " + fileName);
			logger.warn(e);
		}
	}
	
	/*
	 * Function to update log rollover setting. To avoid the disabling and
	 * enabling log rollover, it is better to set the default values for log
	 * rollover in the InstallationInfo.properties file.
	 */
	public void updateLogRolloverSetting() {
		if (Constants.FILE_SEP.equals("\\")) {
			/** Windows **/
			logger.info("Reading Engine's NO_OF_BACKUPS_FOR_WINDOW_STD_OUT_FILE size value ...");
			String noOfBackupsForWindowStdOut = InstallationInfo
					.getProperty(InstallationInfo.NO_OF_BACKUPS_FOR_WINDOW_STD_OUT_FILE);
			
			// A default is filled in only when the property is absent. Any value that is already
			// present, even an empty one, is kept.
			if (noOfBackupsForWindowStdOut == null) {
				String defaultNoOfBackupsForWindowStdOut = InstallationInfo.DEFAULT_NO_OF_BACKUPS_STD_OUT_FILE + "";
				logger.info("Engine's NO_OF_BACKUPS_FOR_WINDOW_STD_OUT_FILE value is not available in InstallationInfo.properties.. setting default value of "
						+ defaultNoOfBackupsForWindowStdOut);
				InstallationInfo.setProperty(InstallationInfo.NO_OF_BACKUPS_FOR_WINDOW_STD_OUT_FILE,
						defaultNoOfBackupsForWindowStdOut);
			}
		}
		else {
			/** UNIX - backup **/
			logger.info("Reading Engine's NO_OF_BACKUPS_FOR_UNIX_STD_OUT_FILE size value ...");
			String noOfBackupsForLinuxStdOut = InstallationInfo
					.getProperty(InstallationInfo.NO_OF_BACKUPS_FOR_UNIX_STD_OUT_FILE);
			if (noOfBackupsForLinuxStdOut == null) {
				String defaultNoOfBackupsForLinuxStdOut = InstallationInfo.DEFAULT_NO_OF_BACKUPS_STD_OUT_FILE + "";
				logger.info("Engine's NO_OF_BACKUPS_FOR_UNIX_STD_OUT_FILE value is not available in InstallationInfo.properties.. setting default value of "
						+ defaultNoOfBackupsForLinuxStdOut);
				InstallationInfo.setProperty(InstallationInfo.NO_OF_BACKUPS_FOR_UNIX_STD_OUT_FILE,
						defaultNoOfBackupsForLinuxStdOut);
			}
		}
	}
}
