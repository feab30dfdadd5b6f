/*
 * Base class for installer configurators: a subclass does its setup in install, and this class
 * gives it shared steps to call. It logs the arguments while hiding certain positions, and creates
 * the default admin and JMS users once, guarded by InstallationInfo flags. It also rewrites the
 * -Xmx value in the engine start scripts and the -Dcom.ibm.tools.attach.enable line in the JRE
 * options.default files. All script and JRE paths are built from ConfigMgr's config dir root, and
 * dbType is a static value shared by every configurator.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.security.DefaultJMSUserInstaller;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractConfigurator {
	private static final Logger logger = Logger.Factory.getLogger("Config");
	public static final String LINE_SEP = Constants.LINE_SEP;
	protected InstallerHelper installHelper = new InstallerHelper();
	/**
	 * Static, so one value is shared by all configurator instances; it is null until setDbType is
	 * called.
	 */
	private static String dbType = null;
	
	static {
		// Runs once when the class is first loaded, so ConfigMgr.getInstance() has been called
		// before any member of this class is used.
		ConfigMgr.getInstance();
	}
	
	public static void setDbType(String dbTypeValue) {
		dbType = dbTypeValue;
	}
	
	public static String getDbType() {
		return dbType;
	}
	
	/**
	 * This method should be invoked to handle installation logic.
	 * @param args Parameters needed for configuration.
	 */
	public abstract void install(String[] args);
	
	/**
	 * Logs the provided parameters, skipping those at sensitive
	 * positions.
	 * @param args Parameters to be logged.
	 */
	public void logParms(String[] args) {
		// A null array logs nothing at all, not even the heading line.
		if (null != args) {
			logger.info("Provided values for configuration ...");
			for (int i = 0; i < args.length; i++) {
				// The values at positions 5, 21, 28, 35, 39, 52, 64 and 66 are never written to the
				// log. These indexes must stay in step with the argument order that install expects,
				// or a different value would be hidden and a sensitive one logged.
				switch (i) {
				case 5:
				case 21:
				case 28:
				case 35:  
				case 39:
				case 52:
				case 64:
				case 66:
					continue;
				default:					
					// A failure while logging one value skips only that position, and the loop
					// goes on to the next index.
					try {				
						final String value = args[i];
						logger.info("args[" + i + "] = " + value);					
					} catch (Throwable t) {
						continue;
					}
				}
			}//end for-loop.
		}
	}
	
	/**
	 * Generates the passphrase through the installer helper.
	 */
	public void generatePassphrase() {
		installHelper.generatePassphrase();
	}
	
	/**
	 * Creates the default admin user unless one was already created.
	 */
	public void createPredefinedAdminUser()  throws Exception{
		// The admin user is encrypted only while this flag is unset. setDone runs only after
		// encryptDefaultUser returns, so if it throws, the exception reaches the caller, the flag
		// stays unset and the next run tries again.
		boolean DEFAULT_USER_PASS_ENCRYPTED = InstallationInfo.isDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
		if (!DEFAULT_USER_PASS_ENCRYPTED){//DEFAULT_USER_PASS_ENCRYPTED is true after initial installation is done
			logger.info("Creating pre-defined admin user ...");
			DefaultUserInstaller defaultUser = new DefaultUserInstaller();
			defaultUser.encryptDefaultUser();
			InstallationInfo.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
		}else{			
			InstallUtil.p("An administrator user is defined for this installation already ...");
		}
		// This completion message is logged on both paths, including when nothing was created.
		logger.info("Pre-defined admin user creation complete ...");
	}
	/**
	 * Same once-only pattern as createPredefinedAdminUser, guarded by
	 * DEFAULT_JMS_USER_PASS_ENCRYPTED.
	 */
	public void createPredefinedJmsUser()  throws Exception{
		boolean DEFAULT_JMS_USER_PASS_ENCRYPTED = InstallationInfo.isDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED);
		if (!DEFAULT_JMS_USER_PASS_ENCRYPTED){//DEFAULT_JMS_USER_PASS_ENCRYPTED is true after initial installation is done
			logger.info("Creating pre-defined JMS user ...");
			DefaultJMSUserInstaller defaultUser = new DefaultJMSUserInstaller();
			defaultUser.encryptDefaultJMSUser();
			InstallationInfo.setDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED);
		}else{			
			InstallUtil.p("A JMS user is defined for this installation already ...");
		}
		logger.info("Pre-defined JMS user creation complete ...");
	}
	 /**
	  * Reads the Engine's Max Heap Size value from InstallationInfo.properties
	  * and updates the -Xmx value in the engine start scripts, then updates
	  * the com.ibm.tools.attach.enable setting in the JRE options.default files.
	  */
	public void updateJavaSettings(){
		//Update max heap size
		logger.info("Reading Engine's Max Heap size value ...");
		String maxHeap = InstallationInfo.getProperty(
				InstallationInfo.MAX_HEAP_SIZE);
		// With no stored value, -Xmx2048m is written back through setProperty and used as the heap
		// value for this run.
		if (maxHeap == null) {
			String defaultMaxHeap = "-Xmx2048m";
			logger.info("Engine's Max heap value is not available in InstallationInfo.properties.. setting default value of "
					+ defaultMaxHeap);
			InstallationInfo.setProperty(InstallationInfo.MAX_HEAP_SIZE,defaultMaxHeap);
			maxHeap=defaultMaxHeap;
		}
		if (maxHeap != null)  {
			logger.info("Engine's Max Heap value found in InstallationInfo.properties. Value found :" + maxHeap);
			// A backslash file separator selects the Windows branch, which updates runEngine$.lax
			// and the two .bat files. Other systems update the two .sh scripts and run chmod 744
			// on each of them.
			if(Constants.FILE_SEP.equals("\\")) {
				logger.info("Lax file update ... Start");
				String laxFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../bin/runEngine$.lax";
				updateJavaHeapSetting(maxHeap,laxFileName);
				logger.info("Lax file update ... Done");
				logger.info("runEngine.bat file update ...Start");
				String runEngineBatFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../bin/runEngine.bat";
				updateJavaHeapSetting(maxHeap,runEngineBatFileName);
				logger.info("runEngine.bat file update ...Done");
				logger.info("runEngineCold.bat file update ...Start");
				String runEngineColdBatFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../bin/runEngineCold.bat";
				updateJavaHeapSetting(maxHeap,runEngineColdBatFileName);
				logger.info("runEngineCold.bat file update ...Done");
				
			}else{
				logger.info("runEngine.sh file update ...Start");
				String runEngineShFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../bin/runEngine.sh";
				updateJavaHeapSetting(maxHeap,runEngineShFileName);
				setPermissions(runEngineShFileName);
				logger.info("runEngine.sh file update ...Done");
				logger.info("runEngineCold.sh file update ...Start");
				String runEngineColdShFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../bin/runEngineCold.sh";
				updateJavaHeapSetting(maxHeap,runEngineColdShFileName);
				setPermissions(runEngineColdShFileName);
				logger.info("runEngineCold.sh file update ...Done");
			}
									
		}
		
		//Update com.ibm.tools.attach.enable flag
		logger.info("InstallationInfo.properties COM_IBM_TOOLS_ATTACH_ENABLE value ...");
		String comIbmToolsAttachEnableValue = InstallationInfo.getProperty(InstallationInfo.COM_IBM_TOOLS_ATTACH_ENABLE);
		// isAttachEnableSet is true only when a non-blank value was found; it decides whether the
		// option line is written again or only removed.
		boolean isAttachEnableSet = false; 
		if (comIbmToolsAttachEnableValue == null || comIbmToolsAttachEnableValue.isEmpty()){
			logger.info(InstallationInfo.COM_IBM_TOOLS_ATTACH_ENABLE + " not found in InstallationInfo.properties");
		} else {
			comIbmToolsAttachEnableValue = comIbmToolsAttachEnableValue.trim();
			isAttachEnableSet = true;
			logger.info(InstallationInfo.COM_IBM_TOOLS_ATTACH_ENABLE + "=" + comIbmToolsAttachEnableValue);						
		}
		// A missing or empty value counts as valid and means existing option lines are removed
		// without a replacement. Otherwise only yes or no in any case is accepted: " Yes " trims
		// to "Yes" and passes, while "true" fails and no options.default file is touched.
		boolean isValid = false;
		if (comIbmToolsAttachEnableValue == null || comIbmToolsAttachEnableValue.isEmpty()) {
			isValid = true;
		} else {
			if (comIbmToolsAttachEnableValue.toLowerCase().equals("yes") || comIbmToolsAttachEnableValue.toLowerCase().equals("no")) {
				isValid = true;
			} 
		}
		if (isValid) {
			// Outside Windows, only an os.name containing linux (amd64 paths) or aix (ppc64 paths)
			// leads to an update; any other system updates no file but still logs the Done line.
			String OsName = System.getProperty("os.name").toLowerCase();
			logger.info("Operating System = " + OsName);
			String optionsDefaultFileName = "";
			logger.info("options.default file update ...Start");
			if(Constants.FILE_SEP.equals("\\")) {
				optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../jre/bin/default/options.default";
				logger.info(optionsDefaultFileName);
				updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue,optionsDefaultFileName,isAttachEnableSet);
				optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../jre/bin/compressedrefs/options.default";
				logger.info(optionsDefaultFileName);
				updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue,optionsDefaultFileName,isAttachEnableSet);
			}else{				
				if (OsName.contains("linux")) {
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../jre/lib/amd64/default/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue,optionsDefaultFileName,isAttachEnableSet);
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../jre/lib/amd64/compressedrefs/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue,optionsDefaultFileName,isAttachEnableSet);
				} 
				if (OsName.contains("aix")) {
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../jre/lib/ppc64/default/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue,optionsDefaultFileName,isAttachEnableSet);
					optionsDefaultFileName = ConfigMgr.getInstance().getConfigDirRoot()+"/../jre/lib/ppc64/compressedrefs/options.default";
					logger.info(optionsDefaultFileName);
					updateComIbmToolsAttachEnable(comIbmToolsAttachEnableValue,optionsDefaultFileName,isAttachEnableSet);
				}
			}
			logger.info("options.default file update ...Done");
		} else {
			logger.info(comIbmToolsAttachEnableValue + " is invalid.  Valid values are YES/NO. The JRE options.default file will NOT be updated");
		}
		
	}
	private void setPermissions(String file) {
		File script = new File(file);
		if(script.exists()) {
			try {
				logger.info("Setting the permission for " + file);
				// The Process returned by exec is not waited on, so the call returns before chmod
				// finishes. An exec failure is logged and not rethrown.
				Runtime.getRuntime().exec(new String[] {"chmod", "744", file});
			} catch(Throwable b) {
				logger.error("Exception while setting the permission for " + file);
				logger.error(b);
			}
		}
		else {
			logger.info("File "+file+" not found");
		}
	}
	/**
	 * Common function to update the max heap value
	 */
	private void updateJavaHeapSetting(String maxHeap, String fileName) {
		File scriptFile = new File(fileName);
		try {
			// The canonical path is used only for logging, and failing to resolve it does not stop
			// the update.
			logger.info(fileName + " file full path ="+scriptFile.getCanonicalPath());
		} catch (IOException e) {
			logger.info("Exception while trying to display the full path of " + fileName + " file:"+e.getMessage());
		}
		if (scriptFile.exists()) {
			logger.info(fileName + " file found ... and reading the " + fileName + " file contents ...");
			try {
				StringBuffer scriptFileContent = FileUtil.readFile(scriptFile);	
				String content = scriptFileContent.toString();
				// A file with no -Xmx text is left unwritten.
				int xmxStart=content.indexOf("-Xmx");
				if(xmxStart>=0){
					// oldXmxValue is used only for the log. For "-Xmx1024m" the first following
					// 'm' ends it, giving "-Xmx1024m"; with no 'm' after it, only "-Xmx" is shown.
					int xmxEnd = content.indexOf("m",xmxStart);
					String oldXmxValue = content.substring(xmxStart, xmxEnd >= 0 ? xmxEnd+1 : xmxStart+4);
					logger.info("Previous max heap value found in "+fileName+" file is :"+oldXmxValue);
					// Every match of -Xmx followed by digits and letters is replaced, so "-Xmx1g"
					// and "-Xmx512m" both become the stored value, for example "-Xmx2048m".
					String regEx = "-Xmx[0-9]{1,}[A-Za-z]{1,}";
					logger.info("Updating the file content using regex");
					content = content.replaceAll(regEx, maxHeap);
					logger.info("Writing the content back to the file ...");
					FileUtil.writeToFile(scriptFile, content);
					logger.info("Update of "+ fileName + " file done.");
				}	
			} catch (IOException e) {
				logger.info("Exception while trying to read " + fileName + " file contents. Msg :" + e.getMessage());
			}
		} else {
			logger.info(fileName + " file not found at " + fileName);
		}
	}

	/**
	 * Common function to update the com.ibm.tools.attach.enable value in options.default file
	 */
	public static void updateComIbmToolsAttachEnable(String comIbmToolsAttachEnableValue, String fileName, boolean isAttachEnableSet) {
		// Static, so it can be called without a configurator instance. It reads the file into a
		// list, drops every line whose trimmed text starts with the option name, then adds one
		// lowercased "name=value" line at the end. For example, YES with a line
		// "-Dcom.ibm.tools.attach.enable=no" in the file gives a final line
		// "-Dcom.ibm.tools.attach.enable=yes".
		String comIbmToolsAttachEnable = "-Dcom.ibm.tools.attach.enable";
		try {
			ArrayList<String> optionsDefaultLines = new ArrayList<String>();
			File optionsDefaultFile = new File(fileName);
			boolean fileFound = true;

			if (null != optionsDefaultFile) {
				if (optionsDefaultFile.exists()) {
					SCCBufferedReader reader = null;
					// Read entire file content
					try {
						reader = new SCCBufferedReader(new FileReader(optionsDefaultFile));
						String lineRead = null;
						while ((lineRead = reader.readLine()) != null) {
							optionsDefaultLines.add(lineRead);
						}
					} catch (IOException fnfe) {
						// The read error is only logged; any lines already read stay in the list
						// and go through the steps below.
						String msg = "IO Exception while reading file :" + fileName;
						logger.warn(msg);
					} finally {
						if (null != reader) {
							reader.close();
						}
					}
				} else {
					String msg = "File : " + fileName + " not found.";
					logger.warn(msg);
					fileFound = false;
				}
				// Matches are collected first and removed afterwards, because removing from the
				// list inside the for-each loop would throw ConcurrentModificationException. Each
				// remove(Object) deletes one equal line, so identical duplicates are each removed
				// once per entry in toBeRemoved.
				List<String> toBeRemoved = new ArrayList<String>();
				if (optionsDefaultLines.size() > 0) {
					for (String option : optionsDefaultLines) {
						if (option != null && option.trim().startsWith(comIbmToolsAttachEnable)) {
							toBeRemoved.add(option);
						}
					}
				}
				for(String removed : toBeRemoved){
					optionsDefaultLines.remove(removed);
				}

				// Nothing is written when the file is missing, unreadable or empty, so an absent
				// file is never created here. A file whose only line was this option is written.
				if (optionsDefaultLines.size() + toBeRemoved.size() > 0) {
					// Without a set, non-empty value, the old option lines are removed and none is
					// added back.
					if (null != comIbmToolsAttachEnableValue && !comIbmToolsAttachEnableValue.isEmpty() && isAttachEnableSet) {
						optionsDefaultLines.add(comIbmToolsAttachEnable + "=" + comIbmToolsAttachEnableValue.toLowerCase());
					}
					FileUtil.writeListToFileWithBlanks(optionsDefaultLines, fileName);
				}
			}
		} catch (Throwable t) {
			// Any Throwable stops with a warning here and never reaches the caller, so
			// updateJavaSettings goes on to the next file.
			logger.warn("Error while setting " + comIbmToolsAttachEnable + " in " + fileName);
			logger.warn(t);
		}
	}
			
}
