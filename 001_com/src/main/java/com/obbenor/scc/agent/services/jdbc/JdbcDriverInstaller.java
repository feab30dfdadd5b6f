/*
 * Installs JDBC driver jar files for the agent, taking them either from command-line arguments
 * (the GUI installer path) or from console prompts. Each path validates the source jars, copies
 * them into a third-party lib directory beside the config root, adds the copies to the classpath,
 * and records them and the database type in a JdbcDriverConfig XML file. When the Cognos drivers
 * directory exists, known driver jars are cleared from the Cognos directories and the new ones are
 * copied there too; the console path also mirrors them into a web lib directory for admin center
 * installs. The console path keeps the chosen type and files in the instance fields dbType and
 * files, which copyFiles and configFromConsole read afterwards. Both paths end by writing up to
 * three driver paths into InstallationInfo and marking the driver step done.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.AbstractConfigurator;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.util.ClassPathHacker;
import com.obbenor.scc.common.util.FileCopier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JdbcDriverInstaller {

	private final static Logger logger = Logger.Factory.getLogger(JdbcDriverInstaller.class);

	/**
	 * Set to true by the no-argument install() before any prompting starts.
	 */
	private static boolean CONSOLE_INSTALL = false;

	public static final String LINE_SEP = Constants.LINE_SEP;
	
	public static final String DB2_UDB_DRIVER_WIN_UNIX_LICENSE_FILE = "db2jcc_license_cu.jar"; 
	
	public static final String DB2_UDB_DRIVER_OS390_LICENSE_FILE = "db2jcc_license_cisuz.jar"; 
	
	/**
	 * Holds both DB2 license jar names, filled by the static block below; its list form is printed
	 * to the user when a DB2 driver needs a license jar.
	 */
	public static final List DB2_UDB_DRIVER_LICNESE_FILES = new ArrayList();
	
	String SUCCESS_MSG = "JDBC Driver file(s) installation... Successful";
	
	/**
	 * Filled by the console prompt loop, or from args[1] by install(String[]), and later stored as
	 * the database type.
	 */
	String dbType = null;
	/**
	 * Source paths chosen at the console, in the order entered; for DB2 the driver comes first and
	 * the license jar second.
	 */
	List files = new ArrayList();	
	
	static {
		DB2_UDB_DRIVER_LICNESE_FILES.add(DB2_UDB_DRIVER_WIN_UNIX_LICENSE_FILE);
		DB2_UDB_DRIVER_LICNESE_FILES.add(DB2_UDB_DRIVER_OS390_LICENSE_FILE);
	}

	/**
	 * Any argument selects the GUI path, where args[0] is a comma-separated list of jar paths and
	 * args[1] is the database type. With no arguments the user is prompted on the console. Every
	 * failure is logged and rethrown unchecked, so it propagates out of main.
	 */
	public static void main(String[] args) {
		try {
			logger.info("Copying JDBC Driver files ...starting");

			JdbcDriverInstaller driverInstall = new JdbcDriverInstaller();			
			if (args.length > 0) {
				driverInstall.install(args);
			} else {
				driverInstall.install();
			}			
		} catch (Throwable t) {
			logger.error(t);
			throw new RuntimeException(t);
		}
	}

	/**
	 * @throws Exception
	 */
	public void install() throws Exception {
		InstallUtil.logTitle(logger, "JDBC Driver files install ... ");
		logger.info("Command line JDBC Driver files install ...");
		JdbcDriverInstaller.CONSOLE_INSTALL = true;
		boolean isConfigAlreadyDone = InstallationInfo.isDone(InstallationInfo.JDBC_DRIVER_FILES_INSTALLED);
		//check all the files exist from previously saved config
		boolean allFilesExist = true;
		if (isConfigAlreadyDone) {
			// A failure while checking the saved config is swallowed and allFilesExist stays true,
			// so the step is still treated as done and the user is only asked whether to redo it.
			try {
				allFilesExist = JdbcDriverConfig.getInstance().doAllFilesExist();
				if (!allFilesExist) {
					System.out.println("Previously configured JDBC Driver file(s) do not exist anymore...");
				}
			} catch (Throwable t) {
			}
		}
		// Reconfiguration is skipped only when the step is recorded as done, its files still
		// exist, and overrideDbConnParms returns false.
		if (isConfigAlreadyDone && allFilesExist) {
			logger.info("JDBC Driver files already copied...");
			if (overrideDbConnParms()) {
				this.configFromConsole();				
			}			
		} else {
			logger.info("JDBC Driver files have not been copied or do not exist ...");			
			this.configFromConsole();
		}
	}
	
	/**
	 * Prompts first, copies next, then persists the choice. setDone runs last, so if copyFiles
	 * throws, the step stays not done and the next run prompts again.
	 */
	private void configFromConsole() throws Exception {
		logger.info("Command line configuration ...");
		this.getJDBCDriverFileLocationsFromConsole();
		//Copy the file
		this.copyFiles(files);
		System.out.println(SUCCESS_MSG);
		logger.info(SUCCESS_MSG);
		
		//Now store the selections for future runs
		AbstractConfigurator.setDbType(dbType);
		InstallationInfo.setProperty(InstallationInfo.CCENTER_DBTYPE, dbType);		
		// InstallationInfo has three fixed driver slots, and an empty string clears a slot left
		// over from an earlier run. Example: a DB2 driver plus license gives DRIVER1 = driver
		// path, DRIVER2 = license path, DRIVER3 = "". For Derby the list is empty and all three
		// slots are cleared.
		if (files.size()>0) {
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER1, files.get(0).toString());
		} else {
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER1, "");
		}
		if (files.size()>1) {
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER2, files.get(1).toString());
		} else {
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER2, "");
		}
		if (files.size()>2) {
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER3, files.get(2).toString());
		} else {
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER3, "");
		}		
		
		InstallationInfo.setDone(InstallationInfo.JDBC_DRIVER_FILES_INSTALLED);
	}
	
	/**
	 * If there are any args, then it will be from GUI Installer
	 * @param args JDBC Driver files to be copied
	 * @throws Exception 
	 * @throws ServiceConfigurationException 
	 */	
	public void install(String[] args) throws ServiceConfigurationException, Exception {		
		// This config object starts empty here and collects destination paths in the loop; it is
		// written only by save() after all copies succeed.
		String file = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP + "JdbcDriverConfig.xml";
		JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(file);
		
		
		InstallUtil.logTitle(logger, "JDBC Driver files install ... ");
		logger.info("GUI Installer install ...");
		// Make sure that driver files are specified 
	    if (null == args || null == args[0] || args[0].trim().equals("")) {
			String err = "No driver files specified...";
			logger.error(err);
			throw new RuntimeException(err);
	    }
	   
		// Entries are split on commas without trimming, so paths must not have spaces around the
		// commas. Example: "a.jar,b.jar" gives two entries.
		String[] filelist = args[0].split(",");	
		dbType = args[1];
		//copy files
		for (int i = 0; i < filelist.length; i++) {
	    	try {
				
				String sourceFileName = filelist[i];
				File sourceFile = new File(sourceFileName);
	    		logger.info("Validating the file : "+sourceFile);
	    		// No driver files are copied for Derby
	    		if(JdbcConfiguration.isDerby(args[1]))
	    		{
	    			// For Derby every entry is skipped, so nothing is validated, copied or added
	    			// to the config here. The list is still passed to the Cognos copy and written
	    			// to InstallationInfo below.
	    			continue;
	    		}
	    		else
	    		{
	    			// Validate that file exists
	    			validateFile(sourceFile);
		    		// getDestDir ends with a separator, so the file name is simply appended.
		    		// Example: /tmp/db2jcc4.jar becomes
		    		// <configRoot>/../lib/thirdparty/db2jcc4.jar.
		    		String destFile = getDestDir().concat(sourceFile.getName());
		    		logger.info("Copying the source file : "+sourceFile+", to destination file : "+destFile);
		    		
		    		File destFO = new File(destFile);
		    		boolean renameSuccess = false;
		    		if (destFO.exists()) {
		    			logger.info("Destination file " + destFO.getCanonicalPath() +" already exists...");
		    			// An earlier backup is removed first so that the rename to ".old" is not
		    			// blocked by an existing target.
		    			new File(destFile + ".old").delete();
		    			renameSuccess = destFO.renameTo(new File(destFile + ".old"));
		    			if (!renameSuccess) {
		    				throw new IOException("Unable to rename the existing file : " + destFile);
		    			}
		    			logger.info("Renaming succeeded ... ");
		    		} 
		    		// A file already at the destination is copied over only after it has been
		    		// renamed to "<name>.old". If the rename fails, an IOException stops the install.
		    		if (renameSuccess || !destFO.exists()) {
		    			FileCopier.copy(sourceFileName, destFile);	
		    		}
		    		
					//Add the JDBC driver lib to the class path
	    			com.obbenor.scc.common.util.ClassPathHacker.addFile(destFile);
	    			jdbcDriverConfig.addFile(destFile);
	    		}
				} catch (IOException ex) {
					// Copies made for earlier entries stay in place, but the config is not saved
					// and the step is not marked done, because those steps come after the loop.
					logger.error("Error occured while copying the file : "+filelist[i]);
					throw new RuntimeException(ex);
				}			
		}
		// The Cognos mirror runs only when the Cognos drivers directory exists. Both Cognos
		// directories are cleared of known driver jars before the copy.
		File cognosDir = new File(getCognosDestDir());
		
		if(null != cognosDir && cognosDir.exists())
		{
			//Remove the existing jdbc files from CognosDir
			removeExistingJDBCDriverFile(getCognosDestDir());
			removeExistingJDBCDriverFile(getCognos10DestDir());
			// Copies from the original source paths, not from the third-party lib copies.
			copyJDBCDriverToCognos(filelist);
		}
		else
		{
			logger.info("Cognos directory does not exist and JDBC Drivers are not copied ...");
		}
		
		// Save Jdbc parameters
		jdbcDriverConfig.setDbType(args[1]);
		jdbcDriverConfig.save();
		
		InstallationInfo.setDone(InstallationInfo.JDBC_DRIVER_FILES_INSTALLED);
		// The else branch is reachable: ",".split(",") returns an empty array because trailing
		// empty strings are dropped, even though args[0] passed the blank check.
		if (filelist.length > 0) {
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER1, filelist[0]);
			if (filelist.length > 1) {
				InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER2, filelist[1]);
			} else {
				InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER2, "");
			}
			if (filelist.length > 2) {
				InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER3, filelist[2]);
			} else {
				InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER3, "");
			}
		} else {
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER1, "");
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER2, "");
			InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER3, "");
		}
		logger.info(SUCCESS_MSG);
		

	}
	
	
/**
 * Unlike the main install directory, no ".old" backup is kept here; an existing target is deleted.
 * The copy runs only when the target is absent or its delete returned true. Each entry is
 * validated again, so a missing source stops the loop with an unchecked exception.
 */
private void copyJDBCDriverToCognos(String[] filelist) {
		
		
	    	for (int i = 0; i < filelist.length; i++) {
		    	try {
					
					String sourceFileName = filelist[i];
					File sourceFile = new File(sourceFileName);
		    		logger.info("Validating the file : "+sourceFile);
		    		// Validate that file exists
		    		validateFile(sourceFile);
		    		String destFile = getCognosDestDir().concat(sourceFile.getName());
		    		logger.info("Copying the source file : "+sourceFile+", to destination file : "+destFile);
		    		
		    		File destFO = new File(destFile);
		    		boolean deleteSuccess = false;
		    		if (destFO.exists()) {
		    			logger.info("Destination file " + destFO.getCanonicalPath() +" already exists...");
		    			deleteSuccess = destFO.delete();
		    			logger.info("Deleting succeeded ... ");
		    		} 
		    		if (deleteSuccess || !destFO.exists()) {
		    			FileCopier.copy(sourceFileName, destFile);	
		    		}
		    		
					} catch (IOException ex) {
						logger.error("Error occured while copying the file : "+filelist[i]);
						throw new RuntimeException(ex);
					}			
			}

		
	}
	

	/**
	 * Works in two passes. Every entry is validated before any file is copied, so one bad path
	 * among several aborts before any destination file is touched.
	 */
	private void copyFiles(List filelist) throws ServiceConfigurationException, Exception {
		if (null == filelist) {
			String msg = "No files specified for copying ...";
			logger.error(msg);
			throw new RuntimeException(msg);
		}
		
		String file = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP + "JdbcDriverConfig.xml";
		JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(file);
		
		//first make sure that all the provided files exist  and are NOT directories
		for (int i = 0; i < filelist.size(); i++) {
			String sourceFileStr = null;
			try {
				// A null entry becomes "", which names no existing file, so validateFile rejects
				// it.
				sourceFileStr = (filelist.get(i) == null) ? "" : filelist.get(i).toString();
				File sourceFile = new File(sourceFileStr);
		   		 // Validate that file exists and is NOT a directory
				validateFile(sourceFile);
			} catch (Throwable ex) {
				String err = "Error : " + ex.toString() + " while copying the file : "+sourceFileStr;
				logger.error(err);
				throw new RuntimeException(err, ex);
			}
		}

		//copy ..		
		for (int i = 0; i < filelist.size(); i++) {
			String sourceFileStr = null;
			try {
				sourceFileStr = (filelist.get(i) == null) ? "" : filelist.get(i).toString();
				File sourceFile = new File(sourceFileStr);

    		    // Validate that file exists and is NOT a directory
    			validateFile(sourceFile);	    		
	    		String sourceFileName = sourceFile.getName();
	    		String destDir = getDestDir();
	    		String destFile = destDir.concat(sourceFileName);
				//check to see if the file already exists
				File destFO = new File(destFile);
				// Stays false when there was nothing to rename; the copy then still runs because
				// the destination does not exist.
				boolean renameSuccess = false;
				if (destFO.exists()) {
					logger.info("Destination file " + destFO.getCanonicalPath() +" already exists...");
					new File(destFile + ".old").delete();
					renameSuccess = destFO.renameTo(new File(destFile + ".old"));
					if (!renameSuccess) {
						throw new IOException("Unable to rename the existing file : " + destFile);
					}
					logger.info("Renaming succeeded ... ");
				} else {
					logger.info("Destination file does not exist ..."+destFO);
				}	    		
				// copy the file if it does not exist at the destination or if it was renamed
				if (!destFO.exists() || renameSuccess) {
		    		logger.info("Copying source JDBC Driver file "+sourceFileStr+" to "+destFile);	    		
		    		FileCopier.copy(sourceFileStr, destFile);
				}
	    		File destFileObj = new File(destFile);
	    		// If the copy did not leave the file in place, the path is not put on the classpath
	    		// but is still recorded in the config below.
	    		if (!destFileObj.exists()) {
	    			String msg = "*** Warning: JDBC Driver file, " + destFileObj.getCanonicalPath() + ", does not exist and NOT adding to classpath...";
	    			logger.warn(msg);
	    			System.out.println(msg);
				} else {
					//Add the JDBC driver lib to the class path				
					com.obbenor.scc.common.util.ClassPathHacker.addFile(destFile);
				}
	    		jdbcDriverConfig.addFile(destFile);
				} catch (IOException ex) {
					String err = "Error : " +ex.toString() + " while copying the file : "+sourceFileStr;
					logger.error(err);
					throw new RuntimeException(err, ex);
				}			
		}
		
		File cognosFolder = new File(getCognosDestDir());
		
		//copy files to cognos drivers dir, if it exists
		if(null != cognosFolder &&  cognosFolder.exists())
		{
			//Remove the existing jdbc files from CognosDir
			removeExistingJDBCDriverFile(getCognosDestDir());
			removeExistingJDBCDriverFile(getCognos10DestDir());
			// Copies only into the Cognos drivers directory. The Cognos 10 lib directory is only
			// cleared in this class.
			copyJDBCDriverFiles(filelist);
		}
		
		//copy files to web lib dir, if it exists, and only for admin center
		File ccdWebLibDir = new File(getCCDWebDestDir());
		// The web lib mirror runs only when that directory already exists and the agent context
		// reports an admin center.
		if (ccdWebLibDir.exists() && SCCAgentContext.isAdminCenter()) {
			removeExistingJDBCDriverFile(getCCDWebDestDir());
			copyJDBCDriverFilesToCCDWeb(filelist);
		}

		
		// Save Jdbc parameters
		jdbcDriverConfig.setDbType(dbType);
		jdbcDriverConfig.save();
	}
	
	
	/**
	 * Copy the file for ccd web
	 * @param filelist
	 */
	private void copyJDBCDriverFilesToCCDWeb(List filelist) {
	
		
	    	for (int i = 0; i < filelist.size(); i++) {
		    	try {
					
				// Note that the license check matches anywhere in the path and names only the
				// Windows/Unix license jar. Example: ".../db2jcc_license_cisuz.jar" does not
				// contain it, so that file is still copied.
				String sourceFileName = filelist.get(i).toString();
				// The DB2 license file is not copied to the web lib directory
				if(sourceFileName.indexOf(DB2_UDB_DRIVER_WIN_UNIX_LICENSE_FILE) < 0) {
					File sourceFile = new File(sourceFileName);	   		
					logger.info("Validating the file : "+sourceFile);
					// Validate that file exists
					validateFile(sourceFile);
					String destFile = getCCDWebDestDir().concat(sourceFile.getName());
					logger.info("Copying the source file : "+sourceFile+", to destination file : "+destFile);
					File destFO = new File(destFile);
					boolean deleteSuccess = false;
					if (destFO.exists()) {
						logger.info("Destination file " + destFO.getCanonicalPath() +" already exists...");
						deleteSuccess = destFO.delete();
						logger.info("Deleting succeeded ... ");
					} 
					if (deleteSuccess || !destFO.exists()) {
						FileCopier.copy(sourceFileName, destFile);	
					}
		    	}		
				} catch (IOException ex) {
					logger.error("Error occured while copying the file : " +filelist.get(i).toString());
					throw new RuntimeException(ex);
				}			
		}


		}



	/**
	 * Same delete-then-copy rule as copyJDBCDriverToCognos, but takes the console's List and
	 * targets the Cognos drivers directory.
	 */
	private void copyJDBCDriverFiles(List filelist) {
		
		for (int i = 0; i < filelist.size(); i++) {
			try {
				String sourceFileName = filelist.get(i).toString();
				File sourceFile = new File(sourceFileName);	   		
	    		logger.info("Validating the file : "+sourceFile);
	    		// Validate that file exists
	    		validateFile(sourceFile);
	    		String destFile = getCognosDestDir().concat(sourceFile.getName());
	    		logger.info("Copying the source file : "+sourceFile+", to destination file : "+destFile);
	    		File destFO = new File(destFile);
	    		boolean deleteSuccess = false;
	    		if (destFO.exists()) {
	    			logger.info("Destination file " + destFO.getCanonicalPath() +" already exists...");
	    			deleteSuccess = destFO.delete();
	    			logger.info("Deleting succeeded ... ");
	    		} 
	    		if (deleteSuccess || !destFO.exists()) {
	    			FileCopier.copy(sourceFileName, destFile);	
	    		}		    		
				} catch (IOException ex) {
					logger.error("Error occured while copying the file : " +filelist.get(i).toString());
					throw new RuntimeException(ex);
				}			
		}
	}


	/**
	 * Each destination helper builds a directory that is a sibling of the config root, via "..",
	 * and ends with a separator so callers can append a file name directly.
	 */
	private String getDestDir() {
		String destDir = ConfigMgr.getInstance().getConfigDirRoot()+File.separator+".."+File.separator+"lib"+File.separator+"thirdparty"+File.separator;
		return destDir;
	}
	
	private String getCognosDestDir() {
		String destDir = ConfigMgr.getInstance().getConfigDirRoot()+File.separator+".."+File.separator+"Cognos"+File.separator+"drivers"+File.separator;
		return destDir;
	}	
	
	private String getCCDWebDestDir() {
		String destDir = ConfigMgr.getInstance().getConfigDirRoot()+File.separator+".."+File.separator+"web"+File.separator+"lib"+File.separator;
		return destDir;
	}	
	
	/**
	 * In this class this path is only passed to removeExistingJDBCDriverFile; no files are copied
	 * into it.
	 */
	private String getCognos10DestDir() {
		String destDir = ConfigMgr.getInstance().getConfigDirRoot()+File.separator+".."+File.separator+"Cognos"+File.separator+"webapps"+File.separator+"p2pd"+File.separator+"WEB-INF"+File.separator+"lib"+File.separator;
		return destDir;
	}	
	
	/**
	 * Deletes each name in JDBCConstants.ALL_JDBC_DRIVER_FILES from destDir. A null or blank dir
	 * does nothing, and a directory that does not exist just logs "does not exist" for each name.
	 * A failure on one file is logged as a warning and the loop moves on to the next name.
	 */
	private void removeExistingJDBCDriverFile(String destDir) {
		
		if (destDir != null && destDir.trim().length() > 0) {


			// Appends a separator when missing, so destDir + jdbcFile forms a path inside the
			// directory rather than a sibling name.
			if (!destDir.endsWith(File.separator)) {
				destDir = destDir + File.separator;
			}
			File destDirFO = new File(destDir);
			logger.info("Deleting existing JDBC driver files from " + destDirFO.getAbsolutePath() + "...");
			for (String jdbcFile : JDBCConstants.ALL_JDBC_DRIVER_FILES) {
				try {
					File destFO = new File(destDir+jdbcFile);
					logger.info("Deleting " +  destFO.getAbsolutePath() + "...");
					if (destFO.exists()) {
						boolean deleted = destFO.delete();
						if (deleted) {
							logger.info(destFO.getAbsolutePath() + " deleted...");
						}
					} else {
						logger.info(destFO.getAbsolutePath() + " does not exist...");
					}
				}catch (Throwable t) {
					logger.warn("Warning: Exception while trying to delete JDBC Driver file, " + jdbcFile + ", from driver location: " + destDirFO.getAbsolutePath(), t);					
				}
			}
		}
	}

	/**
	 * @param sourceFile
	 */
	private void validateFile(File sourceFile) throws RuntimeException{
		// Throws unchecked, so the IOException handlers in the copy loops do not catch it. Only
		// copyFiles' first pass catches it, through its Throwable handler.
		if (!sourceFile.exists()) {
    		String err = "The specified file : "+sourceFile+" does not exist";
    		logger.error(err);
    		throw new RuntimeException(err);
    	}
    	
    	if (sourceFile.isDirectory()) {
    		String err = "The specified file : "+sourceFile+" is a directory. It is not a file.";
    		logger.error(err);
    		throw new RuntimeException(err);
    	}
	}
	
	/**
	 * The default type is the stored CCENTER_DBTYPE when present, otherwise DB2. Each round asks
	 * for a type, collects and checks files for that type, shows the choices, and asks for
	 * confirmation. The loop repeats while the answer is n or N; any other returned value ends it.
	 */
	private void getJDBCDriverFileLocationsFromConsole() {
		logger.info("Getting JDBC Driver files location from console ...");
		String DEFAULT_DB=JdbcConfiguration.DB2;
		
		String dbTypeFromInstallInfo = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
		if (null != dbTypeFromInstallInfo && dbTypeFromInstallInfo.trim().length() > 0) {
			DEFAULT_DB=dbTypeFromInstallInfo.trim();
		}
		
		String ans="N";
		String lDbType = null;
		List lFiles = new ArrayList();
		while(ans.toUpperCase().equals("N"))
		{
			
			InstallUtil.p("Provide the following database parameters...");
			InstallUtil.prompt("Provide a database type ("+JdbcConfiguration.DB_TYPE_PROMPT+")["+DEFAULT_DB+"] : ");
			lDbType = InstallUtil.readString();
			// Empty input takes the default shown in brackets.
			if (null == lDbType || lDbType.trim().equals("")){
				lDbType = DEFAULT_DB;
			}

			if(JdbcConfiguration.isOracle(lDbType))
			{
				lFiles = collectOracleJDBCDriverFiles();
				// Validate driver
				validateOracleDriver(lFiles);
			}
			else if(JdbcConfiguration.isDerby(lDbType)){
				lFiles = new ArrayList();
				InstallUtil.p("No files required for Derby ");
			}
			else if(JdbcConfiguration.isDB2(lDbType)||JdbcConfiguration.isDB2zOS(lDbType)){
				lFiles = collectDb2JDBCDriverFiles();
				this.validateDB2Driver(lFiles);
			}
			else if(JdbcConfiguration.isMSSQL(lDbType)){
				lFiles = collectMsSqlJDBCDriverFiles_1();
				this.validateMSSQLDriver(lFiles);
			}
			else if(JdbcConfiguration.isMY_SQL(lDbType)){
				// MySQL files go on the classpath and through validateDriver, but no driver class
				// is loaded by name, unlike the other types.
				lFiles = collectJDBCDriverFile("mysql-connector-j-<n.n.n>.jar");
				addDriverFilesToClassPath(lFiles);
				this.validateDriver();
			}
			else{
				// Note that ans is still "N", so an unrecognized type restarts the round at the
				// type prompt without touching the fields.
				continue;
			}
			InstallUtil.p(LINE_SEP+LINE_SEP+"You provided the following parameters:");
			InstallUtil.p("Database type = "+lDbType);
			if (lDbType.equals(JdbcConfiguration.DERBY)) {
				InstallUtil.p("No files required for Derby ");
			} else {
				InstallUtil.p("You provided JDBC driver file(s)");
				displayFiles(lFiles);
			}
			
			ans = confirmParms();

			// The fields are overwritten each round, even when the user answers N, so only the
			// last round's values remain.
			dbType = lDbType;
			files = lFiles;	  
		}		

		this.logDriverParms();
	}

	private String confirmParms() {
		return InstallUtil.promptAreValueEnteredCorrect();
	}

	private void displayFiles(List filelist) {
		if (null != filelist) {
			for (int i = 0; i < filelist.size(); i++) {
				String file = (filelist.get(i) == null) ? "" : filelist.get(i).toString();
				InstallUtil.p(file);
			}
		}		
	}

	/**
	 * @return true if user wants to make changes to db conn parms, false otherwise
	 * 
	 */
	private boolean overrideDbConnParms() {
		// Shows the stored type and drivers, then decides whether to reconfigure. DRIVER1 is
		// always listed, even when empty; DRIVER2 and DRIVER3 are listed only when non-empty. An
		// imported configuration (FORCE_CONFIG_STEPS) returns true without prompting.
		boolean override = false;
		String dbTypeFromInstallInfo = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
		List<String> drivers = new ArrayList<String>();
		drivers.add(InstallationInfo.getProperty(InstallationInfo.CCENTER_DBDRIVER1));
		String driver2 = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBDRIVER2);
		String driver3 = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBDRIVER3);
		if (null != driver2 && driver2.length() > 0) {
			drivers.add(driver2);
		}
		if (null != driver3 && driver3.length() > 0) {
			drivers.add(driver3);
		}
		InstallUtil.BL();
		InstallUtil.p("The JDBC driver files are copied for this installation already.");

		InstallUtil.BL();
		InstallUtil.p("Database type = "+dbTypeFromInstallInfo);
		if (JdbcConfiguration.DERBY.equals(dbTypeFromInstallInfo)) {
			InstallUtil.p("No files required for Derby ");
		} else {
			InstallUtil.p("You provided JDBC driver file(s)");
			displayFiles(drivers);
		}

		if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
			InstallUtil.BL();
			InstallUtil.p("Because this is an imported configuration, existing driver files must be reviewed and reconfigured.");
			InstallUtil.BL();
			override = true;
		} else {
			String ans="N";
			
			String userInput = "N";
			// Repeats until promptAreYouSure returns Y. Input other than Y/N is asked again
			// without confirmation. The last Y/N answer decides: typing "y" and then confirming
			// "Y" returns true; typing "n" and confirming "Y" returns false.
			while (!ans.equalsIgnoreCase("Y")) {
				InstallUtil.prompt("Do you want to copy the file again? (Y/N)");
				userInput = InstallUtil.readString();
				if (userInput.compareToIgnoreCase("Y") == 0 ||
						userInput.compareToIgnoreCase("N") == 0) {
					ans=InstallUtil.promptAreYouSure();
				} 
			}
			if (userInput.equalsIgnoreCase("Y")) {
				override = true;
			} else {
				override = false;
			}
	  	
		}
		return override;
	}

	private void logDriverParms() {
		logger.info("Following  parms were provided ...");
		logger.info("Database Type = "+dbType);
		if (null != files) {
			for (int i = 0; i < files.size(); i++) {
				logger.info((files.get(i) == null) ? "" : files.get(i).toString());
			}
		}
		
	}

	/**
	 * Loops until one existing, non-directory path is entered. A name other than ojdbc6/7/8.jar
	 * only prints an error; the path was already added, so it is still returned.
	 */
	private List collectOracleJDBCDriverFiles() {
		
		List lFiles = new ArrayList();
		while(lFiles.size() < 1)
		{
				InstallUtil.prompt("Provide the full path to ojdbc6.jar or ojdbc7.jar or ojdbc8.jar including the file name) : ");
			
	
			String file = InstallUtil.readString();
			if (isValid(file)) {
				lFiles.add(file);
				File fileObject = new File(file);
				String fileName = fileObject.getName();
				if(! (fileName.toLowerCase().equals("ojdbc6.jar")
					||fileName.toLowerCase().equals("ojdbc7.jar")
					|| fileName.toLowerCase().equals("ojdbc8.jar"))){
					String err = "          *** ERROR **** "+LINE_SEP+
								 "The specified file should match one of the following files: "+
								"ojdbc6.jar"+LINE_SEP+
								"ojdbc7.jar"+LINE_SEP+
								"ojdbc8.jar"+LINE_SEP+
								"This specified file is not one of the supported JDBC Driver file ...";
					logger.error(err);
					InstallUtil.p(err);
				}			
			}
		
		}
		return lFiles;
		
	}    
    
	/**
	 * The catch sits outside the loop, so the first failure stops the remaining files from being
	 * added, and it is only logged as a warning. Entries are cast to String.
	 */
	public void addDriverFilesToClassPath(List driverFilesList) {
		logger.debug("Adding JDBC Driver files to class path ...Begin");
		try {
			for (int i = 0 ; i < driverFilesList.size(); i++) {
				String file = (String) driverFilesList.get(i);
				logger.debug("Adding "+file+" to classpath ...");
				com.obbenor.scc.common.util.ClassPathHacker.addFile(file);
			}
		} catch (Throwable ex) {
			logger.warn(ex);
		}		
		logger.debug("Adding JDBC Driver files to class path ...Done");
	}
	
	/**
	 * Failing to load the driver class is only logged as a warning; validateDriver still runs and
	 * reports. The DB2 and Oracle variants below follow the same order.
	 */
	private void validateMSSQLDriver(List driverFilesList) {
		addDriverFilesToClassPath(driverFilesList);
		try {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		} catch (Throwable e ) {
			logger.warn(e);
		}		
		this.validateDriver();
	}
	
	private void validateDB2Driver(List driverFilesList) {
		addDriverFilesToClassPath(driverFilesList);
		try {
			Class.forName("com.ibm.db2.jcc.DB2Driver");
		} catch (Throwable e ) {
			logger.warn(e);
		}		
		this.validateDriver();
	}	
    private void validateOracleDriver(List driverFilesList) {
    	addDriverFilesToClassPath(driverFilesList);
		try {
			Class.forName("oracle.jdbc.OracleDriver");
		} catch (Throwable e ) {
			logger.warn(e);
		}
		this.validateDriver();
    }

	/**
	 * Each string in the list after DBConn.displayDriverInfo returns is printed to the console and
	 * logged as a warning.
	 */
	private void validateDriver() {
		ArrayList<String> warnings = new ArrayList<String>();
		DBConn.displayDriverInfo(warnings);
		System.out.println("");
		for (String msg : warnings) {
			InstallUtil.p(msg);
			logger.warn(msg);
		}
	}
    
    /**
     * Reprompts until a valid path is given. A license jar is then required when the path contains
     * "db2jcc.jar" or "db2jcc4.jar", ignoring case, anywhere in it; for example, /opt/DB2JCC4.JAR
     * matches. The license path must only exist and be a file; its name is not checked against the
     * license list.
     */
    private List collectDb2JDBCDriverFiles() {
		logger.info("Collecting DB2 Driver files ..");
		String file;
		List lFiles = new ArrayList();
		// get and validate driver file(s)
		do {
    		InstallUtil.prompt("Provide the full path to db2jcc.jar or db2jcc4.jar including the file name) : ");
			file = InstallUtil.readString();
		} while (!isValid(file));
		lFiles.add(file);
    	logger.info("Provided file ..."+file);
    	
		if (file.toUpperCase().indexOf("db2jcc.jar".toUpperCase())>=0 ||
			file.toUpperCase().indexOf("db2jcc4.jar".toUpperCase())>=0) {
			logger.info(file + " was provided and it requires license file ...");
			do {
				InstallUtil.p("This jar file requires one of the following license jar files.");
				InstallUtil.p(""+DB2_UDB_DRIVER_LICNESE_FILES);
				InstallUtil.prompt("Provide the full path to the license file including the file name) : ");
				file = InstallUtil.readString();
			}while (!isValid(file));
			logger.info("Provided license file ..."+file);
			lFiles.add(file);
			return lFiles;
		} 
		return lFiles;
	}   	    
    
    /**
     * Compares base names against requiredFiles in both directions. Example: inputs /x/a.jar and
     * /x/c.jar with required [a.jar, b.jar] warn that b.jar is missing and that /x/c.jar is not
     * required.
     */
    private void warnInvalidContents(List inputFiles, List requiredFiles) {
    	List invalidFiles = new ArrayList();
    	List missingFiles = new ArrayList();
    	List specifiedFileNames = new ArrayList();
    	for (int i = 0; i < inputFiles.size(); i++) {
    		String inputFile = (String) inputFiles.get(i);
    		File input = new File(inputFile);
    		specifiedFileNames.add(input.getName());
			if (!requiredFiles.contains(input.getName())) {
				invalidFiles.add(inputFiles.get(i));
				
			}
    	}
    	
    	for (int i = 0; i < requiredFiles.size(); i++) {
    		if (!specifiedFileNames.contains(requiredFiles.get(i))) {
    			missingFiles.add(requiredFiles.get(i));
    		}
    	}    	
			
    	if (missingFiles.size() > 0) {
			String warn =  "          *** Warning **** "+LINE_SEP+
			"The specified files do not have  "+missingFiles+
			LINE_SEP; 

			logger.warn(warn);
			InstallUtil.p(warn);
		} 
		if (invalidFiles.size() > 0) {
			String warn =  "          *** Warning **** "+LINE_SEP+
			"the specified files  "+invalidFiles+"  are not a required file.";
			
			logger.warn(warn);
			InstallUtil.p(warn); 
		}		
	}
	
	/**
	 * Loops until one valid path is entered. A name outside the listed jars prints an error but is
	 * still returned, since it was already added.
	 */
	private List collectMsSqlJDBCDriverFiles_1() {
		List lFiles = new ArrayList();
		while(lFiles.size() < 1) {
			InstallUtil.prompt("Provide the full path to sqljdbc42.jar or  mssql-jdbc-<n.n.n>.jre<version> including the file name) : ");
			String file = InstallUtil.readString();
			if (isValid(file)) {
					lFiles.add(file);
					
					File fileObject = new File(file);
	 				String fileName = fileObject.getName();
					if(! (fileName.toLowerCase().equals("sqljdbc42.jar")
						|| fileName.toLowerCase().equals("mssql-jdbc-6.2.2.jre7.jar")
						|| fileName.toLowerCase().equals("mssql-jdbc-6.2.2.jre8.jar")
						|| fileName.toLowerCase().equals("mssql-jdbc-6.4.0.jre7.jar")
						|| fileName.toLowerCase().equals("mssql-jdbc-6.4.0.jre8.jar")
						|| fileName.toLowerCase().equals("mssql-jdbc-6.4.0.jre9.jar")
						|| fileName.toLowerCase().equals("mssql-jdbc-7.0.0.jre8.jar")
						|| fileName.toLowerCase().equals("mssql-jdbc-7.0.0.jre10.jar"))) {
						String err = "          *** ERROR **** "+LINE_SEP+
									 "The specified file should match one of the following files: "+
									"sqljdbc42.jar"+LINE_SEP+
									" or MSSQL JDBC 6.2 or 6.4 or 7.0 file "+LINE_SEP+

									"This specified file is not one of the supported JDBC Driver file ...";
						logger.error(err);
						InstallUtil.p(err);
					}									
			}
		}
		return lFiles;
  }	

	 /**
	  * Loops until one existing, non-directory path is entered; fileName is used only in the
	  * prompt text.
	  */
	 private List collectJDBCDriverFile(String fileName) {
		
		List lFiles = new ArrayList();
		while(lFiles.size() < 1) {
			InstallUtil.prompt("Provide the full path to "+fileName+" including the file name) : ");
			String file = InstallUtil.readString();
			
				// Validate if the specified is a file or a directory
				if (isValid(file)) {
						lFiles.add(file);
				}
			
		}
		return lFiles;
	}
    
     /**
      * Same as the single-name form; both names only appear in the prompt.
      */
     private List collectJDBCDriverFile(String fileName1, String fileName2) {
		List lFiles = new ArrayList();
		while(lFiles.size() < 1) {
			InstallUtil.prompt("Provide the  full path to "+fileName1+" OR "+fileName2+" including the file name) : ");
			String file = InstallUtil.readString();
			if (isValid(file)) {
				lFiles.add(file);
			}
		}
		return lFiles;		
	}    

	/**
	 * A null or blank path returns false silently. A path that does not exist or is a directory
	 * prints a message and returns false.
	 */
	private boolean isValid(String file) {
		if (null == file || file.trim().equals("")) {
			return false;
		}
		File driverFile = new File(file);
		if (!driverFile.exists()) {
			InstallUtil.p("The specified file does not exist ...");
			return false;
		}
		if (driverFile.isDirectory()) {
			InstallUtil.p("The specified file is a directory ... The path needs to contain a file name ...");
			return false;
		}
		return true;	  
	}  
    
	private boolean fileExists(String file) {
		File driverFile = new File(file);
		if (!driverFile.exists()) {
			return false;
		}
		return true;
	}    
    
	private boolean isDirectory(String file) {
		File driverFile = new File(file);
		if (driverFile.isDirectory()) {
			return true;
		}
		return false;
	}



}
