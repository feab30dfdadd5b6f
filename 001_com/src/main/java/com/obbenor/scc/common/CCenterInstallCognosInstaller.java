/*
 * Unpacks a gzipped tar archive found in the COGNOS subdirectory of an install root, writes a
 * response file into the unpacked installer folder, runs that folder's setup program as a child
 * process, and then moves the installed webcontent tree into webapps/p2pd. It runs either as an IA
 * custom code action through install and uninstall, or from main with the install root as its
 * argument. Every step shares static fields set in a fixed order: fixUpInformation sets the paths
 * and the archive name, untar extracts it, fixUpCognosInstallerDirectory picks the installer
 * folder, and buildResponseFile and runInstaller then use that folder. Progress and error text
 * collect in outWriter and errWriter, which install and uninstall hand back to IA as CC_STD_OUT
 * and CC_STD_ERR, with exitVal as CC_EXIT_CODE. Uninstall deletes the whole extraction directory.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Move;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * IA calls install or uninstall on an instance, but all state is static, so values left by one
 * call stay visible to later calls in the same JVM.
 */
public class CCenterInstallCognosInstaller extends CustomCodeAction {

	/**
	 * Install root after fixUpInformation has turned its backslashes into forward slashes;
	 * buildResponseFile and the SCC_Cognos paths are built from it.
	 */
	private static String userInstallDir = "";
	/**
	 * Full path of the single archive file found in the extraction directory; untar deletes this
	 * file once it has been unpacked.
	 */
	private static String inFile = "";
	/**
	 * userInstallDir plus COGNOS: the archive is found here and unpacked into the same place.
	 */
	private static String installerExtractionDir = "";
	/**
	 * Returned to IA by getInstallStatusMessage; main replaces it with the message of a checked
	 * exception.
	 */
	private static String installMsg = "Cognos installed successfully";
	private static String uninstallMsg = "Cognos uninstalled successfully";
	private static final String COGNOS = "/Cognos";
	private static final String SCC_COGNOS = "/SCC_Cognos";
	private static final String WEBCONTENT = "/webcontent";
	private static final String WEBAPPS_P2PD = "/webapps/p2pd";
	private static final String RESPONSE_ATS = "response.ats";
	/**
	 * Ant pattern used by move: any depth, but only file names that contain a dot, so index.html
	 * matches and README does not.
	 */
	private static final String INCLUDES = "**/*.*";
	private static final String EXCLUDES = "bin/**, bin64/**, webapps/**, webcontent/**";
	/**
	 * Name of the folder chosen by fixUpCognosInstallerDirectory; while it is empty, no folder has
	 * been chosen.
	 */
	private static String subdir = "";
	/**
	 * outWriter gathers progress text and errWriter gathers error text; install and uninstall copy
	 * both into IA variables, and main prints them.
	 */
	public static StringWriter errWriter = new StringWriter();
	public static StringWriter outWriter = new StringWriter();
	/**
	 * Extraction directory + "/" + subdir; it is the working directory for chmod and the setup
	 * run, and response.ats is written into it.
	 */
	private static String cognosInstallerDirectory = "";
	/**
	 * Label handed to each stream consumer; runInstaller and chmod both set it to CMD.
	 */
	static String startCmd = ""; 
	/**
	 * Set by uninstall and install respectively; a non-null ip marks an IA run, which changes how
	 * output and doInstall treat the buffers.
	 */
	private static UninstallerProxy up = null;
	private static InstallerProxy ip = null;
	/**
	 * Exit code of the last child process, or -1 after a failure; main exits with it and IA
	 * receives it as CC_EXIT_CODE.
	 */
	private static int exitVal = 0;
	

	/**
	 * Command-line entry point, with args[0] as the install root. A RuntimeException, which is how
	 * doInstall reports failure, is rethrown, so on that path the buffers are not printed and
	 * System.exit is not reached; other exceptions are logged and their message becomes
	 * installMsg.
	 */
	public static void main(String[] args) {
		String sep = File.separator;
		int i = 0;
		try {
			outWriter.write("" + new Date() + "\n");
			// Without an argument there is no directory to work in, so the JVM ends with status 1.
			if (args.length < 1) {
				outWriter.write("Parm must be install direction \n");
				System.exit(1);
			}
			if (!doInstall(args[0])) {
				outWriter.write("CognosInstaller: Error\n");
			}
			outWriter.write("" + new Date()+"\n");

		} catch (RuntimeException rte) {
			throw rte;
		} catch (Exception e) {
			outWriter.write(i+"\n");
			e.printStackTrace();
			outWriter.write(e.getMessage()+"\n");
			installMsg = e.getMessage();
		}

		// After a successful run exitVal holds the setup program's return code, so a non-zero code
		// from it becomes the process status.
		System.out.println(outWriter.toString());
		System.out.println(errWriter.toString());
		System.exit(exitVal); 
	}

	
	/**
	 * Runs the steps in the order the shared fields require: locate the archive, untar it, pick
	 * the installer folder, write response.ats, run setup, then move webcontent. It returns true
	 * on success; fixUpInformation throws on its own, and every failure inside the try, including
	 * a false result from buildResponseFile, is rethrown as a RuntimeException carrying all of
	 * outWriter.
	 */
	private static boolean doInstall(String userInstallDir){
		if (!fixUpInformation(userInstallDir)) {
			return false;
		}
		try{
			output(new Date() + " Untaring " + inFile + "\n");
			untar(inFile, new File(installerExtractionDir));
			output(new Date() + " Finding issetup\n");
			fixUpCognosInstallerDirectory();
			output(new Date() + " Building response.ats\n");
			if (!buildResponseFile(cognosInstallerDirectory)) {
				throw new IOException("Cannot write " + RESPONSE_ATS);
			}
			// Must be the same location that buildResponseFile writes as APPDIR, since the move
			// below expects the setup program to have installed there.
			String cognosInstallLocation = userInstallDir + SCC_COGNOS;
			output(new Date() + " Silent install\n");
			runInstaller();
			// In a command-line run (ip null) each buffer is printed and then replaced here, so
			// main prints only the text added later; under IA the buffers keep growing and end up
			// in CC_STD_OUT and CC_STD_ERR.
			String out = outWriter.toString();
			System.out.println(out);
			if (ip == null)
				outWriter = new StringWriter();
			out = errWriter.toString();
			System.out.println(out);
			if (ip == null)
				errWriter = new StringWriter();
			output(new Date() + " Moving webcontent to p2pd\n");
			// runInstaller catches its own errors, so this step runs whatever the setup exit code
			// was; for example webcontent/a/index.html becomes webapps/p2pd/a/index.html.
			move(cognosInstallLocation + WEBCONTENT, cognosInstallLocation + WEBAPPS_P2PD);
			return true;
		}catch(Exception e){
			outWriter.write("CongnosInstaller: Error "+e.getMessage());
			throw new RuntimeException(outWriter.toString());
		}
	}

	/**
	 * Set only by install; while it is set, the logging helpers below also write to the IA
	 * streams.
	 */
	static InstallerProxy iaProxy = null;
	
	
	static String prefix = "CCenterInstallCognosInstaller->";
	/**
	 * Each helper here prepends prefix, always writes to CCInstallLogger, and also writes to an
	 * IASys stream under IA: debug and p use IASys.out, log uses IASys.log and err uses IASys.err.
	 * The Object overloads use the object's string form, so an exception gives its class name and
	 * message.
	 */
	public static void debug(String msg) {
		msg = prefix + msg;
		if (iaProxy != null)
			IASys.out.println(msg);
		CCInstallLogger.log(msg);
	}

	public static void debug(Object msg) {
		String msg1 = prefix + msg;
		if (iaProxy != null)
			IASys.out.println(msg1);
		CCInstallLogger.log(msg1);
	}

	public static void log(String msg) {
		msg = prefix + msg;
		if (iaProxy != null)
			IASys.log.println(msg);
		CCInstallLogger.log(msg);
	}

	public static void log(Object msg) {
		String msg1 = prefix + msg;
		if (iaProxy != null)
			IASys.log.println(msg1);
		CCInstallLogger.log(msg1);
	}

	public static void err(String msg) {
		msg = prefix + msg;
		if (iaProxy != null)
			IASys.err.println(msg);
		CCInstallLogger.log(msg);
	}

	public static void err(Object msg) {
		String msg1 = prefix + msg;
		if (iaProxy != null)
			IASys.err.println(msg1);
		CCInstallLogger.log(msg1);
	}

	public static void p(String msg) {
		msg = prefix + msg;
		if (iaProxy != null)
			IASys.out.println(msg);
		CCInstallLogger.log(msg);
	}

	public static void p(Object msg) {
		String msg1 = prefix + msg;
		if (iaProxy != null)
			IASys.out.println(msg1);
		CCInstallLogger.log(msg1);
	}
	
	/**
	 * Picks the first directory in the listing of the extraction directory that is not named
	 * zipfiles or documentation; the listing order decides between several candidates. Throws a
	 * RuntimeException when subdir is still empty afterwards.
	 */
	private static void fixUpCognosInstallerDirectory() {
		File f = new File(installerExtractionDir);
		File[] files = f.listFiles();

		for (File ff : files) {
			if (ff.isDirectory()) {
				if (!ff.getName().equals("zipfiles")) {
					if (!ff.getName().equals("documentation")) {
						subdir = ff.getName();
						break;
					}
				}
			}
		}
		if (subdir.equals("")) {
			throw new RuntimeException("Cannot find issetup installer directory");
		}
		// Joined with a forward slash to match the other paths, which fixUpInformation normalized
		// to forward slashes.
		cognosInstallerDirectory = installerExtractionDir + "/" + subdir;
	}

	/**
	 * Sets userInstallDir and installerExtractionDir and locates the archive. Backslashes become
	 * forward slashes, e.g. C:\SCC gives C:/SCC and C:/SCC/Cognos; both paths are set before the
	 * listing, so callers that catch the exception still get them.
	 */
	private static boolean fixUpInformation(String inDir) {
		userInstallDir = inDir;
		installerExtractionDir = userInstallDir + COGNOS;
		installerExtractionDir = installerExtractionDir.replaceAll("\\\\","/");
		userInstallDir = userInstallDir.replaceAll("\\\\","/");
		File f = new File(installerExtractionDir);
		CCenterInstallCognosInstallerFileFilter myFileFilter = new CCenterInstallCognosInstallerFileFilter();
		File[] files = f.listFiles(myFileFilter);
		// Exactly one file accepted by CCenterInstallCognosInstallerFileFilter must be present;
		// zero or several matches throw with outWriter's text, so true is returned only on
		// success.
		if (files.length == 1) {
			inFile = files[0].getName();
			inFile = installerExtractionDir + "/" + inFile;
		} else {
			outWriter.write("Cannot find *.gz file\n");
			throw new RuntimeException(outWriter.toString());
		}
		return true;
	}

	/**
	 * Writes the response template to dir/response.ats, splitting on CRLF and ending each line
	 * with the platform line separator, and replaces &instDir; with userInstallDir/SCC_Cognos. If
	 * the file cannot be written, it notes the error in outWriter and returns false.
	 */
	static boolean buildResponseFile(String dir) {
		try (BufferedWriter out = new BufferedWriter(new FileWriter(dir + "/" + RESPONSE_ATS))) {
			String[] res = response.split("\r\n");
			String cognosInstallDir = userInstallDir + "/SCC_Cognos";
			// On Windows each slash becomes two backslash characters, because the replaceAll below
			// treats its replacement so that a pair means one backslash; e.g. C:/SCC/SCC_Cognos
			// ends up in the file as APPDIR=C:\SCC\SCC_Cognos.
			if (File.separator.equals("\\")) {
				cognosInstallDir = cognosInstallDir.replaceAll("/", "\\\\\\\\");
			}
			for (int i = 0; i < res.length; i++) {
				String l = res[i].replaceAll("&instDir;", cognosInstallDir);
				out.write(l);
				out.newLine();
			}
		} catch (IOException ioe) {
			outWriter.write("Cannot write " + RESPONSE_ATS + ": " + ioe.getMessage() + "\n");
			return false;
		}
		return true;
	}

	/**
	 * Uses an Ant Move task with a fresh Project; the FileSet keeps relative paths, so subfolders
	 * of fDir are recreated under tDir, and only names matching INCLUDES are moved.
	 */
	private static void move(String fDir, String tDir) {
		Project p = new Project();
		File fDirF = new File(fDir);
		File tDirF = new File(tDir);
		FileSet fs = new FileSet();
		fs.setDir(fDirF);
		fs.setIncludes(INCLUDES);
		Move m = new Move();
		m.setProject(p);
		m.setTodir(tDirF);
		m.addFileset(fs);
		m.execute();
	}

	@SuppressWarnings("unused")
	private static void zipIt() {
		Project p = new Project();
		Zip z = new Zip();
		z.setProject(p);
		File destFile = new File(userInstallDir + "/SCC_COGNOS.zip");
		File baseDir = new File(userInstallDir + SCC_COGNOS);
		z.setDestFile(destFile);
		z.setBasedir(baseDir);
		z.execute();
	}

	/**
	 * Unpacks a gzip-compressed tar archive into dest, then deletes the archive file.
	 */
	private static void untar(String tarFileName, File dest) throws IOException {
		// mkdir creates only the last path level; here dest is the folder that already holds the
		// archive.
		dest.mkdir();
		TarInputStream tis = new TarInputStream(new GZIPInputStream(new FileInputStream(new File(tarFileName))));
		try {
		// Canonical paths resolve . and .. segments, so the check below compares resolved
		// locations.
		String destRoot = dest.getCanonicalPath();
		TarEntry tarEntry = null;
		while ((tarEntry = tis.getNextEntry()) != null) {
			File destPath = new File(dest.toString() + File.separatorChar + tarEntry.getName());
			String entryPath = destPath.getCanonicalPath();
			// Each entry must resolve to dest itself or to a path inside it: with dest
			// /opt/scc/Cognos, the entry ../x resolves to /opt/scc/x and aborts with an
			// IOException; appending the separator stops /opt/scc/CognosX from passing the prefix
			// test.
			if (!entryPath.equals(destRoot) && !entryPath.startsWith(destRoot + File.separator)) {
				tis.close();
				throw new IOException("Tar entry is outside the extraction directory: " + tarEntry.getName());
			}
			// A directory entry creates only its own last level, so a file entry needs its parent
			// folders to exist already when it is written.
			if (tarEntry.isDirectory()) {
				destPath.mkdir();
			} else {
				FileOutputStream fout = new FileOutputStream(destPath);
				try {
					tis.copyEntryContents(fout);
				} finally {
					fout.close();
				}
			}
		}
		} finally {
			tis.close();
		}
		// Reached only when extraction ended without an exception.
		File del = new File(tarFileName);
		del.delete();
	}

	/* All API classes must override this method. It tells IA
	 * what the user interface of the installer will say when IA
	 * has finished running this custom code.  Typical success and
	 * failure strings might be something like this: 
	 * - Success    ... returns "Installation Successful" 
	 * - Failure    ... returns "Installation Unsuccessful" 
	 */
	@Override
	public String getInstallStatusMessage() {
		// The fixed success text unless main replaced it; install leaves it unchanged.
		return installMsg;
	}

	/* All API classes must override this method. It tells IA
	 * what the user interface of the installer will say when IA
	 * has finished running this custom code.  Typical success and
	 * failure strings might be something like this: 
	 * - Success    ... returns "Uninstallation Successful" 
	 * - Failure    ... returns "Uninstallation Unsuccessful" 
	 */
	@Override
	public String getUninstallStatusMessage() {
		// uninstallMsg is never reassigned in this class; uninstall reports a failed removal
		// through CC_EXIT_CODE.
		return uninstallMsg;
	}


	/**
	 * The method that IA invokes to run custom code during installation script
	 * runs.
	 * 
	 * @param ip1
	 *            the InstallerProxy interface which allows this custom code to
	 *            inspect and manipulate the installer variables, and a handle
	 *            to the installer functions themselves.
	 * @exception InstallException
	 *                any exception thrown by the custom code to make the
	 *                installer abort.
	 */
	@Override
	public void install(InstallerProxy ip1) throws InstallException {
		// Both proxies are set first because the logging helpers, output and doInstall check them.
		iaProxy = ip1;
		ip = ip1;
		// IA resolves $USER_INSTALL_DIR$ to the chosen install root.
		userInstallDir = ip.substitute("$USER_INSTALL_DIR$");
		System.setProperty("GUIInstaller", "true");
		Installer.setInstallAnywhereRunning(true);
		// doInstall reports failure by throwing, so a RuntimeException leaves this method before
		// the variables below are set.
		if (!doInstall(userInstallDir)){
			log(outWriter.toString());
			System.out.println(outWriter.toString());
			log(errWriter.toString());
			System.out.println(errWriter.toString());
		}

		// exitVal holds the setup program's return code, or -1 if it could not be run.
		String exitCode = (new Integer(exitVal)).toString();
		String stdErr = errWriter.toString();
		String stdOut = outWriter.toString();
		ip.setVariable("CC_STD_ERR", stdErr);
		ip.setVariable("CC_STD_OUT", stdOut);
		ip.setVariable("CC_EXIT_CODE", exitCode);
	}

	/**
	 * The method that IA invokes to run custom code during uninstall script
	 * runs.
	 * 
	 * @param up1
	 *            the UninstallerProxy interface which allows this custom code
	 *            to inspect and manipulate the installer variables, and a
	 *            handle to the installer functions themselves.
	 * @exception InstallException
	 *                any exception thrown by the custom code to make the
	 *                installer abort.
	 */
	@Override
	public void uninstall(UninstallerProxy up1) throws InstallException {
		// Only the extraction directory is needed; fixUpInformation is called so that this path
		// has its backslashes normalized.
		up = up1;
		userInstallDir = up.substitute("$USER_INSTALL_DIR$");		
		installerExtractionDir = userInstallDir + COGNOS;
		try {
			fixUpInformation(userInstallDir);
		} catch (RuntimeException re) {
			// A completed install leaves no archive; the extraction directory is still removed below.
		}
        File scc_cognos = new File(installerExtractionDir);			
        // A failed removal sets exitVal to -1; otherwise exitVal keeps its current value.
        if (!rmdir(scc_cognos)) {
        	exitVal = -1;
            outWriter.write("CognosInstall: Could not remove all Cognos entries");
            log("CognosInstall: Could not remove all Cognos entries" );
        }
        String exitCode = (new Integer(exitVal)).toString();
        String stdErr = errWriter.toString();
		String stdOut = outWriter.toString();
		up.setVariable("CC_STD_ERR", stdErr);
		up.setVariable("CC_STD_OUT", stdOut);
		up.setVariable("CC_EXIT_CODE", exitCode);
	}


	/**
	 * Deletes dir depth-first. Returns false for null or a non-directory and true if dir does not
	 * exist; it stops with false at the first entry it cannot delete, leaving the remaining
	 * entries in place.
	 */
	public static boolean rmdir(File dir) {

        if (dir == null)
            return false;

        if (!dir.exists())
            return true;
        if (!dir.isDirectory())
            return false;

        // list returns null on an I/O error, in which case only the final delete of dir is
        // attempted.
        String[] list = dir.list();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File entry = new File(dir, list[i]);

                if (entry.isDirectory())
                {
                    if (!rmdir(entry))
                        return false;
                }
                else
                {
                    if (!entry.delete())
                        return false;
                }
            }
        }
        return dir.delete();
    }
	
	/**
	 * Runs the unpacked setup program in cognosInstallerDirectory, which must already hold
	 * response.ats. Every Throwable is caught and written to the buffers, so callers learn the
	 * outcome only from exitVal and that text.
	 */
	static void runInstaller(){
		startCmd = "CMD";
		InputStream				inputStream         = null;
		InputStream				errorStream         = null;
		OutputStream			outputStream        = null;
		Process					proc                = null;
		// Starts at -1 so that a failure before waitFor reports -1. chmod overwrites it and it is
		// set back to -1, and the issetup exit code overwrites it once that process ends.
		exitVal = -1;
		try
		{
			String					winOSCmd     = "CMD";
			String					unixOSCmd           = "/bin/sh";
			String					winCognosSetupCmd       = "/C issetup.exe -s";
			String					unixCognosSetupCmd      = "/issetupnx";
			
			ProcessBuilder procBuilder = null;
			String fileSeparator = Constants.FILE_SEP;
			// Constants.FILE_SEP selects the platform: a backslash gives the Windows command,
			// anything else gives the Unix one.
			if( fileSeparator.equals("\\") ){
	            outWriter.write("Running Windows plaform startup script...\n");
				procBuilder = new ProcessBuilder(winOSCmd,winCognosSetupCmd);
			}   
			else{               
				chmod();// make issetupnx executable before running it
				exitVal = -1;
				outWriter.write("Running UNIX/LINUX platform startup script...\n");
				log("Running UNIX/LINUX platform startup script...\n");
				// On Unix the program is started by absolute path with the -s flag, e.g.
				// /opt/scc/Cognos/<subdir>/issetupnx -s.
				procBuilder = new ProcessBuilder(cognosInstallerDirectory + unixCognosSetupCmd, "-s");
			}
			
			File issetup_dir = new File(cognosInstallerDirectory);
			// A missing folder is only noted here; start below then fails and the catch records
			// the error.
			if(issetup_dir.exists() == false ){
	            outWriter.write(issetup_dir.getCanonicalFile() + " does not exist!!!\n");
			}
			File procWorkingDir = new File(issetup_dir.getAbsolutePath());
			procBuilder.directory(procWorkingDir);
			
			proc = procBuilder.start();
			
			// start other 2 threads to consume the output stream of the process
			errorStream = proc.getErrorStream();
			// Both pipes are drained on their own threads while waitFor blocks, since a child
			// process that fills an unread pipe would stall.
			CCenterInstallCognosInstallerStreamConsumer errorConsumer = new CCenterInstallCognosInstallerStreamConsumer(errorStream, "ERR", startCmd);
			
			inputStream = proc.getInputStream();
			CCenterInstallCognosInstallerStreamConsumer outputConsumer = new CCenterInstallCognosInstallerStreamConsumer(inputStream, "OUT", startCmd);
			
			outputStream = proc.getOutputStream();
			
			errorConsumer.start();
			outputConsumer.start();
			
			exitVal = proc.waitFor();
			/* make sure the 2 worker threads finish before continue */
			errorConsumer.join();
			outputConsumer.join();
			
			log("CognosInstaller: issetup return code=" +  exitVal +  "\n");
	        outWriter.write("CognosInstaller: issetup return code=" +  exitVal +  "\n");
		}
		catch ( Throwable t )
		{
			// The Throwable itself goes to the log and the error stream, its full text from
			// Util.toString goes to the log, and the buffers get only its message.
			log(t);
			err(t);
			String msg= Util.toString(t);
			log(msg);
	        errWriter.write("CognosInstaller error: "+ t.getMessage() +"\n");
	        outWriter.write("CognosInstaller error: "+ t.getMessage() +"\n");
		}
		finally
		{
			// Each close has its own try so that one failure cannot skip the others; destroy then
			// ends the child if it is still running, e.g. after an interrupted waitFor.
			try
			{
				if (null != inputStream)
				{
					inputStream.close();
				}
				else
				{
					errWriter.write("Not able to close input stream.\n");
				}
			}
			catch (Throwable t)
			{
	            errWriter.write("Error while closing input stream."+ t.getMessage() +"\n");
			}
			
			try
			{
				if (null != errorStream)
				{
					errorStream.close();
				}
				else
				{
					errWriter.write("Not able to close error stream.\n");
				}
			}
			catch (Throwable t)
			{
	            errWriter.write("Error while closing error stream."+ t.getMessage() +"\n");
			}
			
			try
			{
				if (null != outputStream)
				{
					outputStream.close();
				}
				else
				{
					errWriter.write("Not able to close outputStream.\n");
				}
			}
			catch (Throwable t)
			{
	            errWriter.write("Error while closing output stream." + t.getMessage()  +"\n");
			}
			
			try
			{
				if (null != proc)
				{
					proc.destroy();
				}
			}
			catch (Throwable t)
			{
	            errWriter.write("Error while destroying runtime process."+ t.getMessage() +"\n");
			}
		}
	}
	
	/**
	 * Runs "chmod 755 issetupnx" through /bin/sh in the installer directory and leaves its exit
	 * code in exitVal.
	 */
	static void chmod(){
		startCmd = "CMD";
		InputStream	inputStream         = null;
		InputStream	errorStream         = null;
		OutputStream outputStream       = null;
		Process	proc                = null;
		exitVal = -1;
		try
		{
			// The relative file name resolves against the working directory set below, which is
			// the installer folder.
			String	unixWLPCmd           = "chmod 755 issetupnx";
			String	unixOSCmd           = "/bin/sh";
			
			ProcessBuilder procBuilder = null;
			String fileSeparator = Constants.FILE_SEP;
			outWriter.write("Running UNIX/LINUX platform startup script...\n");
			// Running it through sh -c lets one string carry the whole command line.
			procBuilder = new ProcessBuilder(unixOSCmd,"-c", unixWLPCmd);
			
			File issetup_dir = new File(cognosInstallerDirectory);
			if(issetup_dir.exists() == false ){
	            outWriter.write(issetup_dir.getCanonicalFile() + " does not exist!!!\n");
			}
			File procWorkingDir = new File(issetup_dir.getAbsolutePath());
			procBuilder.directory(procWorkingDir);

			proc = procBuilder.start();
			
			// start other 2 threads to consume the output stream of the process
			errorStream = proc.getErrorStream();
			CCenterInstallCognosInstallerStreamConsumer errorConsumer = new CCenterInstallCognosInstallerStreamConsumer(errorStream, "ERR", startCmd);
			
			inputStream = proc.getInputStream();
			CCenterInstallCognosInstallerStreamConsumer outputConsumer = new CCenterInstallCognosInstallerStreamConsumer(inputStream, "OUT", startCmd);
			
			outputStream = proc.getOutputStream();
			
			errorConsumer.start();
			outputConsumer.start();
			
			// This code replaces exitVal; runInstaller sets exitVal back to -1 before starting the
			// setup program.
			exitVal = proc.waitFor();
			/* make sure the 2 worker threads finish before continue */
			errorConsumer.join();
			outputConsumer.join();
			
	        outWriter.write("CognosInstaller: chmod return code=" +  exitVal +  "\n");
		}
		catch ( Throwable t )
		{
			// On failure exitVal stays -1, the buffers and log record why, and runInstaller
			// continues.
			String msg= Util.toString(t);
			log(msg);
	        errWriter.write("CognosInstaller error: "+ t.getMessage() +"\n");
		}
		finally
		{
			try
			{
				if (null != inputStream)
				{
					inputStream.close();
				}
				else
				{
					errWriter.write("Not able to close input stream.\n");
				}
			}
			catch (Throwable t)
			{
	            errWriter.write("Error while closing input stream."+ t.getMessage() +"\n");
			}
			
			try
			{
				if (null != errorStream)
				{
					errorStream.close();
				}
				else
				{
					errWriter.write("Not able to close error stream.\n");
				}
			}
			catch (Throwable t)
			{
	            errWriter.write("Error while closing error stream."+ t.getMessage() +"\n");
			}
			
			try
			{
				if (null != outputStream)
				{
					outputStream.close();
				}
				else
				{
					errWriter.write("Not able to close outputStream.\n");
				}
			}
			catch (Throwable t)
			{
	            errWriter.write("Error while closing output stream." + t.getMessage()  +"\n");
			}
			
			try
			{
				if (null != proc)
				{
					proc.destroy();
				}
			}
			catch (Throwable t)
			{
	            errWriter.write("Error while destroying runtime process."+ t.getMessage() +"\n");
			}
		}
	}
	
	
	
	/**
	 * Prints the text to stdout, adding a newline if it lacks one; under IA it also goes into
	 * outWriter, so a command-line run does not print it twice through main.
	 */
	static void output(String out){
		if(!out.endsWith("\n"))
			out += "\n";
		System.out.print(out);
		if (ip!=null)
		outWriter.write(out);
	}
	
	
	/**
	 * Template for response.ats with CRLF between lines; buildResponseFile splits it on CRLF and
	 * substitutes &instDir;. It selects English only, accepts both license dialogs, sets the
	 * install folder and the shortcut folder for all users, enables the server, application tier,
	 * gateway and content manager components, and leaves out the content database.
	 */
	static String response ="; Licensed Materials - Property of IBM\r\n"
							+ "; BI and PM: is\r\n"
							+ "; (C) Copyright IBM Corp. 2004, 2010\r\n"
							+ "; US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp\r\n"
							+ "[Dialog1]\r\n"
							+ "Title=Welcome to the Installation Wizard\r\n"
							+ "DE=0\r\n"
							+ "EN=1\r\n"
							+ "FR=0\r\n"
							+ "JA=0\r\n"
							+ "ES=0\r\n"
							+ "NL=0\r\n"
							+ "SV=0\r\n"
							+ "FI=0\r\n"
							+ "IT=0\r\n"
							+ "PT_BR=0\r\n"
							+ "KO=0\r\n"
							+ "ZH_CN=0\r\n"
							+ "ZH_TW=0\r\n"
							+ "[Dialog2]\r\n"
							+ "Title=IBM License Agreement\r\n"
							+ ";Failure to accept the license agreement and non-IBM terms, if any, will abort the installation.\r\n"
							+ ";Please return the software to the point of acquisition and obtain a refund, if applicable.\r\n"
							+ "I Agree=y\r\n"
							+ "[Dialog3]\r\n"
							+ "Title=Non IBM License Agreement\r\n"
							+ ";Failure to accept the license agreement and non-IBM terms, if any, will abort the installation.\r\n"
							+ ";Please return the software to the point of acquisition and obtain a refund, if applicable.\r\n"
							+ "I Agree=y\r\n"
							+ "[Dialog4]\r\n"
							+ "Title=Installation Location\r\n"
							+ "APPDIR=&instDir;\r\n"
							+ "BACKUP=0\r\n"
							+ "[Dialog7]\r\n"
							+ "Title=Shortcut Folder\r\n"
							+ "APPFOLDER=IBM Cognos for SCC\r\n"
							+ "ALLUSERS_FLAG=1\r\n"
							+ "[Component List]\r\n"
							+ "C8BISRVR_APP=1\r\n"
							+ "C8BISRVR_APPLICATION_TIER=1\r\n"
							+ "C8BISRVR_GATEWAY=1\r\n"
							+ "C8BISRVR_CONTENT_MANAGER=1\r\n"
							+ "C8BISRVR_CONTENT_DATABASE=0\r\n"
							+ "[Install Conditions]\r\n"
							+ "RebootSystem=0\r\n";

}
