/*
 * Shared base for installers, whose subclasses implement install. It provides argument logging
 * that skips password positions, creation of the predefined admin and JMS users that runs once per
 * installation, and a heap-size update applied to the engine launch scripts. Loading the class
 * first creates the ConfigMgr singleton. Each instance owns one InstallerHelper, and a database
 * type can be stored in a static slot seen by all configurators.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.security.DefaultJMSUserInstaller;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.io.IOException;

public abstract class AbstractConfigurator {
	
	private static final Logger logger = Logger.Factory.getLogger("Config");
	
    public static final String LINE_SEP = Constants.LINE_SEP;
	
	protected  InstallerHelper installHelper = new InstallerHelper();

	/**
	 * Static, so one value is shared by every configurator in the JVM, and it stays null until
	 * setDbType is called.
	 */
	private static String dbType = null;

	static {
		// Runs once when the class loads, before any subclass constructor or install call, so
		// ConfigMgr is set up before the config directory paths are read.
		ConfigMgr.getInstance();  //static initialization
	}
	
	public static void setDbType(String param) {
		dbType = param;
	}
	
	public static String getDbType() {
		return dbType;
	}

	public abstract void install(String[] newArgs);
	
    /**
     * A null array logs nothing; otherwise each index is logged in order as args[i] = value.
     */
    public void logParms(String[] args) {
        if(null != args) {
            logger.info("Provided values for configuration ...");
            for (int i = 0; i < args.length; i++) {
                // Indexes 5, 18 and 31 are dbPass, stagingDbPass and jmsPassword in the ConfigCCParms
                // layout, so those values are not logged. Keep these indexes in step if that layout changes.
                if (i == 5 || i == 18 || i == 31) //leaving out passwords
                    continue;
                try {
                    String value = args[i];
                    logger.info("args[" + i + "] = " + value);
                } catch (Throwable t) {
                    continue;
                }
            }
        }
    }
	
	public void generatePassphrase(){
		installHelper.generatePassphrase();
		
	}
	
	/**
	 * The done flag is written only after encryptDefaultUser returns, so a failure leaves it unset
	 * and the next run tries again; on a repeat run only a notice is printed.
	 */
	public void createPredefinedAdminUser() throws Exception {

		if( ! InstallationInfo.isDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED)){

			logger.info("Creating pre-defined admin user ...");
			DefaultUserInstaller defaultUser = new DefaultUserInstaller();
			defaultUser.encryptDefaultUser();
			InstallationInfo.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);

		}else{
			InstallUtil.p("Admin user has been already defined for this installation ...");
		}

		logger.info("Pre-defined admin user creation complete ...");

	}
	/**
	 * Same pattern as the admin user, keyed on DEFAULT_JMS_USER_PASS_ENCRYPTED.
	 */
	public void createPredefinedJmsUser() throws Exception {

		if ( ! InstallationInfo.isDone( InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED ) ) {
			logger.info("Creating pre-defined JMS user ...");
			DefaultJMSUserInstaller defaultUser = new DefaultJMSUserInstaller();
			defaultUser.encryptDefaultJMSUser();
			InstallationInfo.setDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED);
		} else {
			InstallUtil.p("JMS user has been already defined for this installation ...");
		}
		logger.info("Pre-defined JMS user creation complete ...");
	}
    
	/**
	 * Applies MAX_HEAP_SIZE from InstallationInfo to five launch files in the bin directory beside
	 * the config root; when the property is absent nothing is changed.
	 */
	public void updateJavaSettings(){
		logger.info("Reading Engine's Max Heap size value ...");
		String maxHeap = InstallationInfo.getProperty(InstallationInfo.MAX_HEAP_SIZE);
		
		if(maxHeap != null){
			logger.info("Engine's Max Heap value found in InstallationInfo.properties. Value found :"+maxHeap);
			String laxFileName;

			logger.info("Lax file update ... Start");
			// The dollar sign is a literal character in this file name.
			laxFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngine$.lax";
			updateJavaHeapSetting(maxHeap, laxFileName);
			logger.info("Lax file update ... Done");
			
			logger.info("runEngine.bat file update ...Start");
			String runEngineBatFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngine.bat";
			updateJavaHeapSetting(maxHeap, runEngineBatFileName);
			logger.info("runEngine.bat file update ...Done");
			
			logger.info("runEngineCold.bat file update ...Start");
			String runEngineColdBatFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngineCold.bat";
			updateJavaHeapSetting(maxHeap, runEngineColdBatFileName);
			logger.info("runEngineCold.bat file update ...Done");
			
			logger.info("runEngine.sh file update ...Start");
			String runEngineShFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngine.sh";
			updateJavaHeapSetting(maxHeap, runEngineShFileName);
			logger.info("runEngine.sh file update ...Done");
			
			logger.info("runEngineCold.sh file update ...Start");
			String runEngineColdShFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngineCold.sh";
			updateJavaHeapSetting(maxHeap, runEngineColdShFileName);
			logger.info("runEngineCold.sh file update ...Done");
			
		}
		else{
			logger.info("Engine's Max heap value is not available in InstallationInfo.properties");
		}
	}

	
	
	/**
	 * Missing files and IOExceptions while reading or writing are only logged, never rethrown, so
	 * a failure on one script does not stop the others.
	 */
	private void updateJavaHeapSetting(String maxHeap, String fileName ){
		File scriptFile = new File( fileName );
		try{
			logger.info(fileName + " file full path ="+scriptFile.getCanonicalPath());
		}catch(IOException e){
			logger.info("Exception while trying to display the full path of " + fileName+" file:"+e.getMessage());
		}
		if(scriptFile.exists()){
			logger.info(fileName + " file found ... and reading the " + fileName +" file contents ...");
			try{
				StringBuffer scriptFileContent = FileUtil.readFile(scriptFile);
				String content = scriptFileContent.toString();
				// Files without -Xmx are left untouched; oldXmxValue is used only in the log line.
				int xmxStart = content.indexOf("-Xmx");
				if (xmxStart >= 0) {
					// The old value is taken as the text from -Xmx up to the next space, or to the end of the file.
					int xmxEnd   = content.indexOf(" ", xmxStart);
					if (xmxEnd < 0) xmxEnd = content.length();
					String oldXmxValue = content.substring(xmxStart, xmxEnd); 
					logger.info("Previous max heap value found in " + fileName +" file is :"+oldXmxValue);
					// Every match is replaced by maxHeap as a whole, so the property must carry
					// the -Xmx prefix: with content "java -Xmx512m -cp" and maxHeap "-Xmx1024m"
					// the result is "java -Xmx1024m -cp". A value with no unit letter, such as
					// -Xmx512, does not match and is kept. maxHeap is a regex replacement, so a $
					// or backslash in it is treated specially.
					final String regEx = "-Xmx[0-9]{1,}[A-Za-z]{1,}";
					logger.info("Updating the file content using regex");
					content = content.replaceAll(regEx, maxHeap);
					logger.info("Writing the content back to the file ...");
					FileUtil.writeToFile(scriptFile, content);
					logger.info("Update of " +fileName+" file done.");
				}
			}catch(IOException e){
				logger.info("Exception while trying to read " + fileName + " file contents. Msg :" + e.getMessage());
			}
		}
		else{
			logger.info(fileName + " file not found at "+fileName);
		}
	}
	
}
