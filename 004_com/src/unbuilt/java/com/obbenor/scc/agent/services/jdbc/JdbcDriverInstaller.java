/*
 * Installs JDBC driver files by copying them into a lib/thirdparty directory derived from the
 * config root, passing each copy to ClassPathHacker.addFile, and recording it in
 * JdbcDriverConfig.xml. main with arguments calls install(String[]), which takes a comma-separated
 * path list and a database type. Without arguments, install() runs a console dialog that fills the
 * dbType and files fields, and copyFiles then validates and copies those paths. Both paths save
 * the db type, store up to three driver paths in InstallationInfo, and mark the driver step done.
 * install() checks that mark on later runs and asks before copying again.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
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

/**
 * This class is used to install/configure JDBC driver files.
 * Driver files are copied to <div>product Home</div>lib/thirdparty and updated in JdbcDriverConfig.xml too.
 *
 */
public class JdbcDriverInstaller {
    private static final Logger logger = Logger.Factory.getLogger(JdbcDriverInstaller.class);
    /**
     * Set to true when the console path starts; it is static, so every instance sees the same
     * value.
     */
    private static boolean CONSOLE_INSTALL = false;

    public static final String LINE_SEP = Constants.LINE_SEP;
    /**
     * Base names of driver jars for one database type, filled once when the class loads; raw List,
     * so entries are read back as Object.
     */
    public static final List MSSQL_DRIVER_FILES = new ArrayList();
    static {
        MSSQL_DRIVER_FILES.add("msbase.jar");
        MSSQL_DRIVER_FILES.add("mssqlserver.jar");
        MSSQL_DRIVER_FILES.add("msutil.jar");
    }
    public static final List DB2_DRIVER_FILES = new ArrayList();
    static {
        DB2_DRIVER_FILES.add("db2java.zip");
    }

    public static final List DB2_UDB_DRIVER_FILES = new ArrayList();
    static {
        DB2_UDB_DRIVER_FILES.add("db2java.zip");
    }
    public static final String DB2_UDB_DRIVER_WIN_UNIX_LICENSE_FILE = "db2jcc_license_cu.jar";
    public static final String DB2_UDB_DRIVER_OS390_LICENSE_FILE = "db2jcc_license_cisuz.jar"; 
    /**
     * Printed as a hint by collectDb2JDBCDriverFiles when db2jcc.jar is given; the entered license
     * path is not checked against these names.
     */
    public static final List DB2_UDB_DRIVER_LICNESE_FILES = new ArrayList();
    static {
        DB2_UDB_DRIVER_LICNESE_FILES.add(DB2_UDB_DRIVER_WIN_UNIX_LICENSE_FILE);
        DB2_UDB_DRIVER_LICNESE_FILES.add(DB2_UDB_DRIVER_OS390_LICENSE_FILE);
    }

    String SUCCESS_MSG = "JDBC Driver file(s) installation... Successful"; 
    /**
     * Chosen database type, set by the console loop or from args[1]; copyFiles and
     * configFromConsole read it after it has been set.
     */
    String dbType = null;
    /**
     * Driver paths from the console; each dialog round replaces the whole list.
     */
    List files = new ArrayList();

    /**
     * Any argument at all selects install(String[]), which reads both args[0] and args[1];
     * failures are logged and rethrown unchecked, so the process does not end normally.
     */
    public static void main(String[] args) {
        try {
            logger.info("Copying JDBC Driver files ...starting");
            JdbcDriverInstaller driverInstall = new JdbcDriverInstaller();
            if (0 < args.length) {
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
     * use this method to get a user to configure with console inputs
     * 
     * @throws Exception
     */
    public void install() throws Exception {
        InstallUtil.logTitle(logger, "JDBC Driver files install ... ");
        logger.info("Command line JDBC Driver files install ...");
        CONSOLE_INSTALL = true;
        // The done flag is stored by InstallationInfo and is only set at the end of a completed
        // install, so an interrupted run is treated as not done.
        boolean isConfigAlreadyDone = InstallationInfo.isDone(InstallationInfo.JDBC_DRIVER_FILES_INSTALLED);
        if (isConfigAlreadyDone) {
            logger.info("JDBC Driver files already copied...");
            // reconfigure
            if (overrideDbConnParms()) {
                configFromConsole();
            }
        } else {
            logger.info("JDBC Driver files have not been copied ...");
            configFromConsole();
        }
    }

    /**
     * Order matters: files are collected, then copied and written to the config, and only then are
     * the properties and the done flag stored. Any exception from the copy skips all of these, so
     * a failed run asks again next time.
     */
    private void configFromConsole() throws Exception {
        logger.info("Command line configuration ...");
        getJDBCDriverFileLocationsFromConsole();
        copyFiles(files);
        System.out.println(SUCCESS_MSG);
        logger.info(SUCCESS_MSG);
    	AbstractConfigurator.setDbType(dbType);
		InstallationInfo.setProperty(InstallationInfo.CCENTER_DBTYPE, dbType);
    	// The slots that have a file get its path. Slots beyond the number of files are set to ""
    	// so values from an earlier install do not linger.
    	if (files.size() > 0)
    		InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER1, files.get(0).toString());
    	else
    		InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER1, "");
    	// For example, a db2jcc.jar answer plus its license jar gives two entries: slot 2 gets the
    	// license path here and slot 3 is cleared below.
    	if (files.size() > 1)
    		InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER2, files.get(1).toString());
    	else
    		InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER2, "");
    	if (files.size() > 2)
    		InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER3, files.get(2).toString());
    	else
    		InstallationInfo.setProperty(InstallationInfo.CCENTER_DBDRIVER3, "");
        InstallationInfo.setDone(InstallationInfo.JDBC_DRIVER_FILES_INSTALLED);
    }

    /**
     * use this method to configure with pre-loaded DB Parms
     * 
     * @param args
     * @throws ServiceConfigurationException
     * @throws Exception
     */
    public void install(String []args) throws ServiceConfigurationException, Exception {
        // The config file path is the system services directory plus JdbcDriverConfig.xml; the
        // same path is built in copyFiles.
        String file = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP + "JdbcDriverConfig.xml";
        // The config object is created before the arguments are checked, so an empty file list
        // still creates it but never saves it.
        JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(file);
        InstallUtil.logTitle(logger, "JDBC Driver files install ... ");
        logger.info("GUI Installer install ...");
        // Only args[0] is checked here; args[1] is read below as the database type.
        if ((null == args) || (null == args[0]) || (args[0].trim().equals(""))) {
            String err = "No driver files specified...";
            logger.error(err);
            throw new RuntimeException(err);
        } else {
            // The list is split on commas only, so spaces after a comma stay part of the next
            // path. An argument of only commas, such as ",", gives an empty array and leads to the
            // branch that clears all three driver slots.
            String[] filelist = args[0].split(",");
            dbType = args[1];
            for (int i = 0; i < filelist.length; i++) {
                try {
                    String sourceFileName = filelist[i];
                    File sourceFile = new File(sourceFileName);
                    logger.info("Validating the file : " + sourceFile);
                    // For Derby nothing is validated, copied or registered, yet the given paths
                    // are still stored in the DBDRIVER properties below.
                    if (!JdbcConfiguration.isDerby(args[1])) {
                        validateFile(sourceFile);
                        // getDestDir ends with a separator, so appending the base name gives the
                        // target path; the source directories are dropped, so two sources with the
                        // same name end up at one target.
                        String destFile = getDestDir() + sourceFile.getName();
                                                        
                        logger.info("Copying the source file : " + sourceFile + ", to destination file : " + destFile);
                        File destFO = new File(destFile);
                        boolean renameSuccess = false;
                        if (destFO.exists()) {
                            logger.info("Destination file " + destFO.getCanonicalPath() + " already exists...");
                            // Any older ".old" copy is removed first, because File.renameTo can
                            // fail when the target already exists on some platforms.
                            new File(destFile + ".old").delete();
                            renameSuccess = destFO.renameTo(new File(destFile + ".old"));
                            if (!renameSuccess) {
                                throw new IOException("Unable to rename the existing file : " + destFile);
                            }
                            logger.info("Renaming succeeded ... ");
                        }
                        // The copy runs only if the old file was moved aside or was never there.
                        // If the rename fails, an IOException stops the install.
                        if (renameSuccess || !destFO.exists()) {
                            FileCopier.copy(sourceFileName, destFile);
                        }
                        // Registration happens for every processed file, after the copy, so the
                        // target already holds the new content.
                        ClassPathHacker.addFile(destFile);
                        jdbcDriverConfig.addFile(destFile);
                    }
                    
                } catch (IOException ex) {
                    logger.error("Error occured while copying the file : " + filelist[i]);
                    throw new RuntimeException(ex);
                }
            }
            // The config is saved once, after the loop, so it is written only when every file has
            // been processed.
            jdbcDriverConfig.setDbType(args[1]);
            jdbcDriverConfig.save();
            InstallationInfo.setDone(InstallationInfo.JDBC_DRIVER_FILES_INSTALLED);
            if (filelist.length > 0) {
            	// Source paths are stored exactly as given, not the destination paths; for three
            	// or more files, only the first three are kept.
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
    }

    /**
     * 
     * @param filelist
     *            : a List of files to be copied
     * @throws ServiceConfigurationException
     * @throws Exception
     */
    private void copyFiles(List filelist) throws ServiceConfigurationException, Exception  {
        // A null list is an error, but an empty list, as for Derby, passes and still saves the db
        // type to the config.
        if (null == filelist) {
            String msg = "No files specified for copying ...";
            logger.error(msg);
            throw new RuntimeException(msg);
        }

        String file = ConfigMgr.getInstance().getSystemServicesDirectoryName() + Constants.FILE_SEP + "JdbcDriverConfig.xml";
        JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(file);
        // Validate the files to be copied first
        for (int i = 0; i < filelist.size(); i++) {
            String sourceFileStr = null;
            try {
                // Null entries become an empty path, which then fails validation like any missing
                // file.
                sourceFileStr = filelist.get(i) == null ? "" : filelist.get(i).toString();
                File sourceFile = new File(sourceFileStr);
                validateFile(sourceFile);
            } catch (Throwable ex) {
                String err = "Error : " + ex.toString() + " while copying the file : " + sourceFileStr;
                logger.error(err);
                throw new RuntimeException(err, ex);
            }
        }

        // Second pass: each file is validated again, the existing target is moved aside, the file
        // is copied, and it is added to the class path and config.
        for (int i = 0; i < filelist.size(); i++) {
            String sourceFileStr = null;
            try {
                sourceFileStr = filelist.get(i) == null ? "" : filelist.get(i).toString();
                File sourceFile = new File(sourceFileStr);
                validateFile(sourceFile);

                String sourceFileName = sourceFile.getName();
                String destDir = getDestDir();
                String destFile = destDir + sourceFileName;
                File destFO = new File(destFile);
                boolean renameSuccess = false;
                if (destFO.exists()) {
                    logger.info("Destination file " + destFO.getCanonicalPath() + " already exists...");
                    new File(destFile + ".old").delete();
                    renameSuccess = destFO.renameTo(new File(destFile + ".old"));
                    if (!renameSuccess) {
                        throw new IOException("Unable to rename the existing file : " + destFile);
                    }
                    logger.info("Renaming succeeded ... ");
                } else {
                    logger.info("Destination file does not exist ..." + destFO);
                }
                
                // When the rename succeeded the old target no longer exists, so this copies in
                // both reachable cases; a failed rename has already thrown.
                if (!destFO.exists() || renameSuccess) {
                    FileCopier.copy(sourceFileStr, destFile);
                }
                ClassPathHacker.addFile(destFile);
                jdbcDriverConfig.addFile(destFile);
            } catch (IOException ex) {
                String err = "Error : " + ex.toString() + " while copying the file : " + sourceFileStr;
                logger.error(err);
                throw new RuntimeException(err, ex);
            }
        }
        // dbType must already hold the chosen type; configFromConsole ensures this by running the
        // console dialog first.
        jdbcDriverConfig.setDbType(dbType);
        jdbcDriverConfig.save();
    }

    /**
     * Only acts when dbType is MSSQL. For each source file it removes the other sqljdbc variant
     * and the older msbase/msutil/mssqlserver jars from the destination directory. Files that
     * cannot be deleted now are marked for deletion when the JVM exits. Errors for one entry are
     * logged as warnings and the next entry is still tried.
     */
    private void deleteExistingMSSQLDriverFile(List filelist) {
//      delete the mssql jdbc driver files if it exists 
        if (dbType != null && dbType.equalsIgnoreCase(JdbcConfiguration.MSSQL)) {
            logger.info("Checking if there is a MS SQL Driver already exists...");
            for (int i = 0; i < filelist.size(); i++) {
                String sourceFileStr = null;

                try {                                                
                    sourceFileStr = filelist.get(i) == null ? "" : filelist.get(i).toString();
                    File sourceFile = new File(sourceFileStr);
                    validateFile(sourceFile);

                    String sourceFileName = sourceFile.getName();
                    String destDir = getDestDir();
                    File del;
                    logger.info("JDBC Driver file name ..." + sourceFileName);

                    //delete sqljdbc4.jar if sqljdbc.jar is being copied
                    if (sourceFileName.equalsIgnoreCase("sqljdbc.jar")) {
                        del = new File(destDir + "sqljdbc4.jar");
                        logger.info("Checking to the existence of ..." + del);
                        if (del.exists()) {
                            logger.info(del + " exists...");
                            boolean deleted = del.delete();
                            logger.info(del + " got deleted ... " + deleted);
                            if (!deleted) {
                                del.deleteOnExit();
                            }
                        }
                    }
                    
                    //delete sqljdbc.jar if sqljdbc4.jar is being copied
                    if (sourceFileName.equalsIgnoreCase("sqljdbc4.jar")) {
                        del = new File(destDir + "sqljdbc.jar");
                        logger.info("Checking to the existence of ..." + del);
                        if (del.exists()) {
                            logger.info(del + " exists...");
                            boolean deleted = del.delete();
                            logger.info(del + " got deleted ... " + deleted);
                            if (!deleted) {
                                del.deleteOnExit();
                            }
                        }
                    }
                    
                    // These three removals do not depend on the source name; after the first entry
                    // they usually find nothing left to delete.
                    del = new File(destDir + "msbase.jar");
                    logger.info("Checking to the existence of ..." + del);
                    if (del.exists()) {
                        logger.info(del + " exists...");
                        boolean deleted = del.delete();
                        logger.info(del + " got deleted ... " + deleted);
                        if (!deleted) {
                            del.deleteOnExit();
                        }
                    }

                    del = new File(destDir + "msutil.jar");
                    logger.info("Checking to the existence of ..." + del);
                    if (del.exists()) {
                        logger.info(del + " exists...");
                        boolean deleted = del.delete();
                        logger.info(del + " got deleted ... " + deleted);
                        if (!deleted) {
                            del.deleteOnExit();
                        }
                    }

                    del = new File(destDir + "mssqlserver.jar");
                    logger.info("Checking to the existence of ..." + del);
                    if (del.exists()) {
                        logger.info(del + " exists...");
                        boolean deleted = del.delete();
                        logger.info(del + " got deleted ... " + deleted);
                        if (!deleted) {
                            del.deleteOnExit();
                        }
                    }

                } catch (Throwable ex) {
                    logger.warn("Warning: Unable to delete old MS SQL JDBC Driver files", ex);
                }
            }
        }
    }

    /**
     * Determine where the driver files are to be copied. Driver files will be
     * copied to <Product Home>/lib/thirdparty directory. This method finds out
     * where it is.
     * 
     * @return
     */
    private String getDestDir() {
        // For example, a config root of /opt/app/config gives /opt/app/config/../lib/thirdparty/.
        // The ".." is not resolved, and the trailing separator lets callers append a bare file
        // name.
        String destDir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + ".." + File.separator + "lib" + File.separator + "thirdparty"
                + File.separator;
        return destDir;
    }

    /**
     * Unlike isValid, which prints a note and returns false, this logs the problem and throws,
     * stopping the caller.
     */
    private void validateFile(File sourceFile) throws RuntimeException {
        if (!sourceFile.exists()) {
            String err = "The specified file : " + sourceFile + " does not exist";
            logger.error(err);
            throw new RuntimeException(err);

        }
        
        if (sourceFile.isDirectory()) {
            String err = "The specified file : " + sourceFile + " is a directory." +
                    " It is not a file.";
            logger.error(err);
            throw new RuntimeException(err);
        }
    }

    /**
     * The whole dialog (type, files, summary) repeats until the user confirms with Y. The last
     * round's answers are kept in the fields and logged.
     */
    private void getJDBCDriverFileLocationsFromConsole() {
        logger.info("Getting JDBC Driver files location from console ...");
        String DEFAULT_DB = JdbcConfiguration.MY_SQL;

        String ans = "N";
        String lDbType = null;
        List lFiles = new ArrayList();

        // ans starts as "N" so the first round always runs.
        while (ans.toUpperCase().equals("N")) {
            InstallUtil.p("Please provide the following DB Parms...");
                
                InstallUtil.prompt("Database Type(" + JdbcConfiguration.DB_TYPE_PROMPT + ")[" + DEFAULT_DB + "] : ");
                lDbType = InstallUtil.readString();
                // A blank or null answer selects MySQL.
                if (null == lDbType || lDbType.trim().equals("")) {
                    lDbType = DEFAULT_DB;
                }
                if (JdbcConfiguration.isOracle(lDbType)) {
                    lFiles = collectOracleJDBCDriverFiles();
                } else if (JdbcConfiguration.isMY_SQL(lDbType)) {
                    lFiles = collectMySQLJDBCDriverFile();
                } else if (JdbcConfiguration.isDerby(lDbType)) {
                    lFiles = new ArrayList();
                    InstallUtil.p("No files required for Derby ");
                } else if (JdbcConfiguration.isDB2(lDbType) || JdbcConfiguration.isDB2zOS(lDbType)) {
//                  Have separate method to collect db2 jdbc driver files
                	lFiles = collectDb2JDBCDriverFiles();
                } else if (JdbcConfiguration.isMSSQL(lDbType)) {
//                	Have separate method to collect mssql jdbc driver files
                    lFiles = collectMsSqlJDBCDriverFiles();
                } else {
                    // An unrecognised type restarts the round without a summary, because ans is
                    // still "N".
                    continue;
                }
            InstallUtil.p(LINE_SEP + LINE_SEP + "You provided the following Parms:");
            InstallUtil.p("Database Type = " + lDbType);
            if (lDbType.equals(JdbcConfiguration.DERBY)) {
                InstallUtil.p("No files required for Derby ");
            } else {
                InstallUtil.p("Provided JDBC Driver file(s)");
                displayFiles(lFiles);
            }
            ans = confirmParms();
            // The fields are overwritten on every round, even when the user answers N, and then
            // refilled by the next round.
            dbType = lDbType;
            files = lFiles;
        }
        logDriverParms();
    }

    /**
     * Repeats the question until the upper-cased answer is exactly Y or N. For example, "y"
     * becomes "Y" and is accepted, while "yes" or a blank line asks again.
     */
    private String confirmParms() {
        String ans = "";
        while ((!ans.equals("Y")) && (!ans.equals("N"))) {
            InstallUtil.prompt(LINE_SEP + "Are these correct(Y/N)?");
            ans = InstallUtil.readString();
            if ((null == ans) || (ans.trim().equals(""))) {
                ans = "";
            } else {
                ans = ans.toUpperCase();
            }
        }
        return ans;
    }

    /**
     * Null entries are printed as empty lines so the positions still match the list.
     */
    private void displayFiles(List filelist) {
        if (null != filelist) {
            for (int i = 0; i < filelist.size(); i++) {
                String file = filelist.get(i) == null ? "" : filelist.get(i).toString();
                InstallUtil.p(file);
            }
        }
    }

    /**
     * This method will prompt a user and ask if the existing database
     * parameters need to be overwritten or not.
     * 
     * @return boolean. true = overwrite connection parameters
     */
    private boolean overrideDbConnParms() {

        // First asks for Y or N (case ignored; anything else repeats the question), then asks "Are
        // you sure". Only an "N" or "n" there starts over; any other confirmation ends the loop.
        // The result comes from the first answer: "Y" then "Y" gives true, "N" then "Y" gives
        // false, and "Y" then "n" asks again.
        boolean override = false;
        InstallUtil.BL();
        InstallUtil.p("JDBC Driver files have been already copied for this install.");
        InstallUtil.BL();
        String ans = "N";
        String userInput = "N";
        while (ans.toUpperCase().equals("N")) {
            InstallUtil.prompt("Do you want to copy again(Y/N)?");
            userInput = InstallUtil.readString();
            if ((userInput.compareToIgnoreCase("Y") == 0) || (userInput.compareToIgnoreCase("N") == 0)) {
                InstallUtil.BL();
                InstallUtil.prompt("Are you sure(Y/N)?");
                ans = InstallUtil.readString();
            } else {
                continue;
            }
        }

        if (userInput.equalsIgnoreCase("Y")) {
            override = true;
        } else {
            override = false;
        }

        return override;
    }

    /**
     * Writes the values kept after the console dialog, so the log shows what copyFiles will use.
     */
    private void logDriverParms() {
        logger.info("Following  parms were provided ...");
        logger.info("Database Type = " + dbType);
        if (null != files) {
            for (int i = 0; i < files.size(); i++) {
                logger.info(files.get(i) == null ? "" : files.get(i).toString());
            }
        }
    }

	/**
	 * This method will prompt a user to enter the path and the name of the
	 * jdbc class file.
	 * 
	 * @return
	 */
	private List collectMySQLJDBCDriverFile() {
		// Loops until one path passes isValid; any existing non-directory file is accepted,
		// whatever its name.
		List lFiles = new ArrayList();
		while (lFiles.size() < 1) {
			InstallUtil.prompt("Enter full path to MySQL JDBC Driver including the file name) : ");
			String file = InstallUtil.readString();
			if (isValid(file)) {
				lFiles.add(file);
				File fileObject = new File(file);
				fileObject.getName();
			} else {
				continue;
			}
		}
		return lFiles;
	}
	
    /**
     * Any existing file is accepted. When its lower-cased base name is not one of the four listed
     * names, a warning is logged and printed but the file is still used. For example, "OJDBC6.JAR"
     * passes silently, while "ojdbc8.jar" is accepted with a warning.
     */
    private List collectOracleJDBCDriverFiles() {
        String fileName = null;
        List lFiles = new ArrayList();
        String warn = null;
        while (lFiles.size() < 1) {
            InstallUtil.prompt("Enter full path to ojdbc14.jar OR ojdbc5.jar OR ojdbc6.jar OR classes12.zip including the file name) : ");
            String file = InstallUtil.readString();
            if (isValid(file)) {
                lFiles.add(file);
                File fileObject = new File(file);
                fileName = fileObject.getName();
                //You should provide one of the following jars ...
                if (!(fileName.toLowerCase().equals("classes12.zip")
                        || (fileName.toLowerCase().equals("ojdbc14.jar"))
                        || (fileName.toLowerCase().equals("ojdbc5.jar"))
                        || (fileName.toLowerCase().equals("ojdbc6.jar")))) {
                    warn = "          *** Warning **** " + LINE_SEP +
                    "Specified file should be one of the following : " +
                    "classes12.zip" + " OR  "
                    + "ojdbc14.jar" + " OR  "
                    + "ojdbc5.jar" + " OR  "
                    + "ojdbc6.jar" + " OR  " + LINE_SEP +
                    "This file may not contain the required contents...";
                    logger.warn(warn);
                    InstallUtil.p(warn);
                }
            } else {
                continue;
            }
        }
        return lFiles;
    }

    /**
     * Returns one entry, or two when a license file is also needed. The first prompt repeats until
     * the path is valid.
     */
    private List collectDb2JDBCDriverFiles() {
        logger.info("Collecting DB2 Driver files ..");
        List lFiles = new ArrayList();
        String file;
        do {
            InstallUtil.prompt("Enter full path to db2java.zip or db2jcc.jar including the file name) : ");
            file = InstallUtil.readString();
        } while (!isValid(file));
        lFiles.add(file);
        logger.info("Provided file ..." + file);
        // The check is a case-insensitive substring match on the whole path, so
        // "/drivers/DB2JCC.JAR" also triggers the license prompt.
        if (file.toUpperCase().indexOf("db2jcc.jar".toUpperCase()) >= 0) {
            logger.info("db2jcc.jar was provided and it requires license file ...");
            do {
                InstallUtil.p("This jar file requires one of the following license jar file.");
                InstallUtil.p("" + DB2_UDB_DRIVER_LICNESE_FILES);
                InstallUtil.prompt("Enter full path to the license file including the file name) : ");
                file = InstallUtil.readString();
            } while (!isValid(file));
            logger.info("Provided license file ..." + file);
            lFiles.add(file);
            return lFiles;
        } 
        
        return lFiles;
    }

    /**
     * Compares base names with the required names and warns about both directions. For example,
     * inputs /a/msbase.jar and /a/foo.jar against MSSQL_DRIVER_FILES report mssqlserver.jar and
     * msutil.jar as missing and /a/foo.jar as not required. Input entries are cast to String.
     */
    private void warnInvalidContents(List inputFiles, List requiredFiles) {
        List invalidFiles = new ArrayList();
        List missingFiles = new ArrayList();
        List specifiedFileNames = new ArrayList();
        for (int i = 0; i < inputFiles.size(); i++) {
            // Entries must be Strings; another type makes this cast fail.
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
            String warn = "          *** Warning **** " + LINE_SEP +
            "Specified file(s) does not have  " + missingFiles + LINE_SEP;
            logger.warn(warn);
            InstallUtil.p(warn);
        }
        
        if (invalidFiles.size() > 0) {
            String warn = "          *** Warning **** " + LINE_SEP +
            "Specified file(s)  " + invalidFiles + " is/are not one of the required file(s).";
            logger.warn(warn);
            InstallUtil.p(warn);
        }
    }


    /**
     * Repeats until the entered path contains "sqljdbc4.jar" anywhere, ignoring case. For example,
     * /drivers/sqljdbc4.jar is accepted, while /drivers/sqljdbc.jar causes a new prompt. The list
     * is cleared each round, so it ends with exactly one path.
     */
    private List collectMsSqlJDBCDriverFiles() {
    	List lFiles = new ArrayList();
        for(boolean fileCollected=false; !fileCollected;) {
        	lFiles.clear();
        	//Since MS Sql JDBC4.0 driver sqljdbc4.jar is the only file that needs to be copied from user end
        	//Collect only sqljdbc4.jar and copy it
        	lFiles.addAll(collectJDBCDriverFile("sqljdbc4.jar"));
        	// collectJDBCDriverFile always returns one path that passed isValid, so index 0 is
        	// present.
        	String fileName = (String)lFiles.get(0);
        	if (fileName == null) {
        		continue;
        	}
        	fileName = fileName.toLowerCase();
        	if ((fileName.indexOf("sqljdbc4.jar".toLowerCase()) >= 0)) {
        		break;
        	}
        }
        return lFiles;
    }
    

    /**
     * This method will prompt a user to enter the path and the name of the
     * jdbc class file.
     * 
     * @return
     */
    private List collectJDBCDriverFile(String fileName) {
    	// The name only appears in the prompt; any existing non-directory file is accepted.
    	List lFiles = new ArrayList();
    	while (lFiles.size() < 1) {
            InstallUtil.prompt("Enter full path to " + fileName + " including the file name) : ");
            String file = InstallUtil.readString();
            if (isValid(file)) {
                lFiles.add(file);
            } else {
                continue;
            }
        }
        return lFiles;
    }
    
    /**
     * This method will prompt a user to enter the path and the name of the
     * jdbc class file.
     * 
     * @return
     */
    private List collectJDBCDriverFile(String fileName1, String fileName2) {
    	// Same as the single-name version, with both names in the prompt; still only one path is
    	// collected.
    	List lFiles = new ArrayList();
    	while (lFiles.size() < 1) {
            InstallUtil.prompt("Enter full path to " + fileName1 + " OR " + fileName2 + " including the file name) : ");
            String file = InstallUtil.readString();
            if (isValid(file)) {
                lFiles.add(file);
            } else {
                continue;
            }
        }
        return lFiles;
    }

    /**
     * A null or blank path returns false with no message, so callers just prompt again; a missing
     * file or a directory prints a hint first.
     */
    private boolean isValid(String file) {
        if (null != file && !file.trim().equals("")) {
            File driverFile = new File(file);
            if (!driverFile.exists()) {
                InstallUtil.p("Specified file does not exist ...");
                return false;
            }
            if (driverFile.isDirectory()) {
                InstallUtil.p("Specified file is a Directory ... The path should contain the file name too ...");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Plain existence test on the given path, with no message.
     */
    private boolean fileExists(String file) {
        File driverFile = new File(file);
        return driverFile.exists();

    }

    /**
     * True only when the path exists and is a directory.
     */
    private boolean isDirectory(String file) {
        File driverFile = new File(file);
        return driverFile.isDirectory();
    }

    
}
