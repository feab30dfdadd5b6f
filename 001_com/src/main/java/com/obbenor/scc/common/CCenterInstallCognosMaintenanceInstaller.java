/*
 * Upgrades an installed analytics component from a gzip tar archive found under the install
 * directory. It runs either from main with the install directory as its argument or from the
 * installer framework's install and uninstall callbacks. doInstall keeps a fixed order: locate the
 * single archive, extract it, find the extracted folder holding an issetup file, write
 * response.ats there, run the setup silently, move webcontent into webapps/p2pd, then zip
 * SCC_Cognos. All steps share the static fields below, so each step relies on the fields set by
 * the steps before it. Progress goes to outWriter and errWriter, and the exit code goes to
 * exitVal; install and uninstall copy all three into installer variables.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.CustomCodeAction;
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
 * Every member is static, so one install or uninstall run per JVM shares the paths, the log
 * writers and exitVal, including the instance callbacks.
 */
public class CCenterInstallCognosMaintenanceInstaller extends CustomCodeAction
{
    /**
     * Install root with backslashes turned into forward slashes by fixUpInformation; uninstall
     * sets it directly from the installer variable.
     */
    private static String userInstallDir = "";
    /**
     * Full path of the archive that fixUpInformation found; untar reads it and then deletes it.
     */
    private static String cognosInstallerGzipFile = "";
    private static String installerExtractionDir = "";
    private static String installMsg = "Cognos installed successfully";
    private static String uninstallMsg = "Cognos uninstalled successfully";
    /**
     * Name of the folder under the install root where the archive sits and is extracted; uninstall
     * deletes this folder.
     */
    private static final String COGNOS_UP = "CognosUpgrade";
    private static final String SCC_COGNOS = "/SCC_Cognos";
    private static final String WEBCONTENT = "/webcontent";
    private static final String WEBAPPS_P2PD = "/webapps/p2pd";
    private static final String RESPONSE_ATS = "response.ats";
    /**
     * Ant pattern for move: any file, at any depth, whose name contains a dot.
     */
    private static final String INCLUDES = "**/*.*";
    /**
     * Name of the extracted folder that holds the issetup file; the empty string means none was
     * found.
     */
    private static String subdir = "";
    /**
     * Log buffers shared by every step; in installer mode their text goes to CC_STD_ERR and
     * CC_STD_OUT.
     */
    public static StringWriter errWriter = new StringWriter();
    public static StringWriter outWriter = new StringWriter();
    private static String cognosInstallerDirectory = "";
    static String startCmd = "";
    private static UninstallerProxy up  = null;
    /**
     * Non-null only after install was called, which tells output and doInstall that they are
     * running inside the installer rather than from main.
     */
    private static InstallerProxy ip = null;
    /**
     * Exit code of the last external process; main passes it to System.exit and the callbacks
     * publish it as CC_EXIT_CODE.
     */
    private static int exitVal = 0;

    /**
     * Standalone entry point: args[0] is the install root, for example "C:\scc". Both log buffers
     * are printed before the JVM exits with exitVal.
     */
    public static void main(String[] args)
    {
        int i = 0;
        try
        {
          outWriter.write(""+new Date()+"\n");
          if (args.length < 1)
          {
              outWriter.write("Parm must be install direction \n");
              System.exit(1);
          }
          if (!doInstall(args[0]))
          {
            outWriter.write("CognosMaintenanceInstaller: Error\n");
          }
          outWriter.write(""+new Date()+"\n");
        }
        catch (RuntimeException rte){
            // Runtime exceptions, such as the ones doInstall throws on failure, are rethrown, so
            // the final printing and System.exit below are skipped for them.
            throw rte;
        }
        catch (Exception e) {
          outWriter.write(i+"\n");
          e.printStackTrace();
          outWriter.write(e.getMessage()+"\n");
          installMsg = e.getMessage();
        }
        System.out.println(outWriter.toString());
        System.out.println(errWriter.toString());
        System.exit(exitVal);
    }

    /**
     * Runs every upgrade step in order; a failure at any step becomes a RuntimeException carrying
     * the whole outWriter text, and the steps after it do not run.
     */
    private static boolean doInstall(String inDir)
    {
    	
      if (!fixUpInformation(inDir))
        return false;
      try
      {
    output(new Date()+" Untaring "+cognosInstallerGzipFile+"\n");
		untar(cognosInstallerGzipFile, new File(installerExtractionDir));
		output(new Date()+" "+"Finding issetup"+"\n");
		fixUpCognosInstallerDirectory();
		output(new Date()+" "+"Building response.ats"+"\n");
        if (!buildResponseFile(cognosInstallerDirectory))
            throw new IOException("Cannot write "+RESPONSE_ATS);
        String cognosInstalledLocation = userInstallDir+SCC_COGNOS;
        output(new Date()+" "+"Silent install"+"\n");
        // In standalone mode the buffers are printed and then replaced here, so the setup's output
        // is not printed again by main; in installer mode they are kept whole for the variables
        // set by install.
        runInstaller();
        String out = outWriter.toString();
        System.out.println(out);
        if(ip==null)
        	outWriter = new StringWriter();
        out = errWriter.toString();
        System.out.println(out);
        if(ip==null)
        	errWriter = new StringWriter();
        output(new Date()+" Moving webcontent to p2pd\n");
        // Moves webcontent files into webapps/p2pd before zipping, so the zip holds them in their
        // new place.
        move(cognosInstalledLocation+WEBCONTENT, cognosInstalledLocation+WEBAPPS_P2PD);
        output(new Date()+" Zipping up SCC_Cognos\n");
        zipIt();
      }
      catch (Exception e)
      {
          outWriter.write("CongnosInstaller: Error "+e.getMessage());
          throw new RuntimeException(outWriter.toString());
      }
      return true;
    }

   /**
    * Searches only one level below the extraction folder: the first subfolder, other than zipfiles
    * or documentation, that holds a plain file whose name starts with "issetup" wins. For example,
    * a subfolder "x" holding "issetupnx" gives ".../CognosUpgrade/x".
    */
   private static void fixUpCognosInstallerDirectory() {
        File f = new File(installerExtractionDir);
        try{
        	output("fixUpCognosInstallerDirectory Location :"+f.getCanonicalPath());
        }catch (IOException e) {
			e.printStackTrace();
		}

    	File[] files = f.listFiles();
    	boolean found = false;
    	for (File ff : files) {
    		if (ff.isDirectory()){
    			if ( (!ff.getName().equals("zipfiles")) && !(ff.getName().equals("documentation"))){
        			File[] fff = ff.listFiles();
        			for (File ffff : fff) {
        				if (ffff.isFile()&& ffff.getName().startsWith("issetup")){
        					subdir = ff.getName();
        					found = true;
        					break;
        				}
        			}
    				if (found)
    					break;
        		}
    		}
    	}
        // No match leaves subdir empty, so the upgrade stops here rather than running the setup
        // from the wrong folder.
        if (subdir.equals("")){
        	throw new RuntimeException("Cannot find issetup installer directory");
        }
        cognosInstallerDirectory = installerExtractionDir+"/"+subdir;
	    output("cognosInstallerDirectory:"+cognosInstallerDirectory);
	}

  /**
   * Sets the install root and the extraction folder and finds the archive. For "C:\scc" the
   * extraction folder becomes "C:/scc/CognosUpgrade". Exactly one file must pass the companion
   * filter; zero or several matches throw with the log text, so this only returns true.
   */
  private static boolean fixUpInformation(String inDir)
    {
      userInstallDir = inDir;
	  installerExtractionDir = userInstallDir+"/"+COGNOS_UP;
	  // Backslashes become forward slashes so the paths built with "/" below stay uniform; Java's
	  // File accepts "/" on Windows too.
	  installerExtractionDir = installerExtractionDir.replaceAll("\\\\", "/");
	  userInstallDir = userInstallDir.replaceAll("\\\\", "/");
      output("fixUpInformation outDir:"+installerExtractionDir+", instDir:"+userInstallDir);
      File f = new File(installerExtractionDir);
      try{
      	output(" fixUpInformation Location :"+f.getCanonicalPath());
      }catch (IOException e) {
			e.printStackTrace();
		}
      CCenterInstallCognosMaintenanceInstallerFileFilter myFileFilter = new CCenterInstallCognosMaintenanceInstallerFileFilter();
      File[] files = f.listFiles(myFileFilter);
      if (files.length == 1)
      {
          cognosInstallerGzipFile = files[0].getName();
          output("fixUpInformation inFile:"+cognosInstallerGzipFile);
          cognosInstallerGzipFile = installerExtractionDir +"/"+cognosInstallerGzipFile;
          return true;
      }
      outWriter.write("Cannot find *.gz file\n");
      throw new RuntimeException(outWriter.toString());
  }

    /**
     * Writes the response template to dir/response.ats line by line, putting the install location
     * in place of every "&instDir;". Returns false, with the reason in errWriter, if writing
     * fails.
     */
    static boolean buildResponseFile(String dir)
    {
      BufferedWriter out = null;
      try
	    {
	      out = new BufferedWriter(new FileWriter(dir+"/"+RESPONSE_ATS));
	      String[] res = response.split("\r\n");
          output(" buildResponseFile dir :"+dir+",outDir:"+installerExtractionDir);
          String cognosInstalledDir = userInstallDir+SCC_COGNOS;
	      output("buildResponseFile outDirR ="+cognosInstalledDir);
	      // On Windows each "/" becomes four backslashes in the string literal, which is two real
	      // backslashes. The replaceAll below treats a backslash in its replacement as an escape,
	      // so two become one. "C:/scc/SCC_Cognos" is therefore written as "C:\scc\SCC_Cognos".
	      if (File.separator.equals("\\"))
	    	  cognosInstalledDir = cognosInstalledDir.replaceAll("/", "\\\\\\\\");
	      output("Contents of response file");
	      for (int i = 0; i < res.length; i++)
	      {
	    	 String l = res[i];
	    	 l=l.replaceAll("&instDir;", cognosInstalledDir);
	         out.write(l);
	         output(l);
	         // newLine uses the platform's line separator, not the CRLF the template was split on.
	         out.newLine();
	      }
	      out.close();
	      return true;
		}
	    catch (IOException ioe)
	    {
	      errWriter.write("buildResponseFile error: "+ioe.getMessage()+"\n");
		}
	    finally
	    {
	      if (out != null)
	        try { out.close(); } catch (IOException e) { }
	    }
	    return false;
  }

  /**
   * Uses Ant's Move task with a fresh Project: files matching INCLUDES under fDir are moved into
   * the same relative paths under tDir.
   */
  private static void move(String fDir, String tDir){
	  output("move fDir:"+fDir+", tDir:"+tDir);
	    Project p=new Project();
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
  /**
   * Builds SCC_COGNOS.zip in the install root from the whole SCC_Cognos folder, using Ant's Zip
   * task with a fresh Project.
   */
  private static void zipIt(){
	    Project p=new Project();
	    Zip z = new Zip();
	    z.setProject(p);
	    File destFile = new File(userInstallDir+"/SCC_COGNOS.zip");
	    File baseDir = new File(userInstallDir+"/SCC_Cognos");
	    try {
			output("zipIt destFile:"+destFile.getCanonicalPath()+",baseDir:"+baseDir.getCanonicalPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	    z.setDestFile(destFile);
	    z.setBasedir(baseDir);
	    z.execute();
  }


  /**
   * Extracts a gzip-compressed tar into dest and then deletes the archive. An exception during
   * extraction skips the delete, so the archive stays for another attempt.
   */
  private static void untar( String tarFileName, File dest ) throws IOException
  {

    // mkdir makes only the last folder level; here dest is the folder that already holds the
    // archive.
    dest.mkdir();

    TarInputStream tis = new TarInputStream( (
        new GZIPInputStream( new FileInputStream( new File(tarFileName) ) ) ) );
    try
    {
    TarEntry tarEntry = null;
    String destCanonicalPath = dest.getCanonicalPath();
    while( (tarEntry=tis.getNextEntry())!=null )
    {
      File destPath = new File( dest.toString() + File.separatorChar + tarEntry.getName() );
      String entryCanonicalPath = destPath.getCanonicalPath();
      // An entry whose canonical path is neither dest nor inside it, such as "../x", stops the
      // extraction with an IOException. The separator suffix also rejects a sibling such as
      // "CognosUpgrade2".
      if( !entryCanonicalPath.equals( destCanonicalPath )
          && !entryCanonicalPath.startsWith( destCanonicalPath + File.separator ) )
      {
        tis.close();
        throw new IOException( "Archive entry is outside of the target directory: " + tarEntry.getName() );
      }
      if( tarEntry.isDirectory() )
      {
        destPath.mkdir();
      }
      else
      {
        FileOutputStream fout = new FileOutputStream( destPath );
        try
        {
          // Copies only the current entry's bytes, so the next getNextEntry starts at the
          // following entry.
          tis.copyEntryContents( fout );
        }
        finally
        {
          fout.close();
        }
      }
    }
    }
    finally
    {
      tis.close();
    }

    File del = new File(tarFileName);

    del.delete();

  }

    /**
     * Status text shown by the installer; main replaces installMsg with the exception message when
     * a checked exception is caught.
     */
    public String getInstallStatusMessage() {

        return installMsg;
    }

    public String getUninstallStatusMessage() {

        return uninstallMsg;
    }

    /**
     * Installer callback: takes the install root from $USER_INSTALL_DIR$ and runs the full
     * upgrade. A failure escapes as the RuntimeException from doInstall, so the three variables
     * are set only after a run that completes.
     */
    public void install(InstallerProxy ip1) throws InstallException {

        ip = ip1;
        userInstallDir = ip.substitute("$USER_INSTALL_DIR$");
        // Marks the run as happening inside the GUI installer, both through a system property and
        // through the agent Installer class.
        System.setProperty("GUIInstaller", "true");
        Installer.setInstallAnywhereRunning(true);

        if (!doInstall(userInstallDir))
        {
        	System.out.println(outWriter.toString());
    		System.out.println(errWriter.toString());
        }
        String exitCode = (new Integer(exitVal)).toString();
    	String stdErr = errWriter.toString();
        String stdOut = outWriter.toString();
    	ip.setVariable("CC_STD_ERR", stdErr);
    	ip.setVariable("CC_STD_OUT", stdOut);
    	ip.setVariable("CC_EXIT_CODE", exitCode);

    }

    /**
     * Uninstall callback: deletes the CognosUpgrade folder with everything in it, sets exitVal to
     * -1 if any entry stays, and publishes the logs and exitVal like install does.
     */
    public void uninstall(UninstallerProxy up1) throws InstallException {
        up = up1;
    	userInstallDir = up.substitute("$USER_INSTALL_DIR$");
    	installerExtractionDir = userInstallDir +"/"+COGNOS_UP;
    	try
    	{
    		fixUpInformation(userInstallDir);
    	}
    	catch (RuntimeException e)
    	{
    		// The archive is normally deleted by untar, so its absence is expected here.
    	}
    	File scc_cognos = new File(installerExtractionDir);

        if(!rmdir(scc_cognos))
    	{
    		exitVal = -1;
    		outWriter.write("CognosInstall: Could not remove all Cognos entries");
    	}
        String exitCode = (new Integer(exitVal)).toString();
    	String stdErr = errWriter.toString();
        String stdOut = outWriter.toString();
    	up.setVariable("CC_STD_ERR", stdErr);
    	up.setVariable("CC_STD_OUT", stdOut);
    	up.setVariable("CC_EXIT_CODE", exitCode);
    }
    /**
     * Deletes a folder depth-first. A missing folder counts as success; null or a plain file gives
     * false. The first entry that cannot be deleted stops the walk, so later entries are left in
     * place.
     */
    public static boolean rmdir(File dir) {

        if (dir == null)
            return false;

        // If the directory doesn't exist, then just return
        if (!dir.exists())
            return true;

        // If the file isn't a directory, return false
        if (!dir.isDirectory())
            return false;

        String[] list = dir.list();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File entry = new File(dir, list[i]);
                if (entry.isDirectory()) {
                    if (!rmdir(entry))
                        return false;
                } else {
                    if (!entry.delete())
                        return false;
                }
            }
        }

        return dir.delete();
    }
    /**
     * Starts the silent setup in the installer folder and waits for it; exitVal gets the setup's
     * exit code. Windows is detected by the "\" file separator. On other systems issetupnx is
     * first made executable by chmod and then started with "-s".
     */
    static void runInstaller ()
    {
      startCmd = "CMD";
      InputStream inputStream = null;
      InputStream errorStream = null;
      OutputStream outputStream = null;
	  Process proc = null;
	  // On Unix, chmod() then overwrites exitVal and it is set back to -1, so only a successful
	  // waitFor below replaces it.
	  exitVal = -1;
	  try
      {
	    String winOSCmd = "CMD";
	    // windows issetup.exe -s
	    String winCognosSetupCmd = "/C issetup.exe -s";
	    // unix ./issetupnx
	    String unixCognosSetupCmd = "/issetupnx";
	    ProcessBuilder procBuilder = null;
	    // Check to see if this is windows or not.
	    String fileSeparator = File.separator;
	    if (fileSeparator.equals("\\")){
	      // Choose the const windows setup command.
	      outWriter.write("Running Windows plaform startup script...\n");
	      procBuilder = new ProcessBuilder(winOSCmd, winCognosSetupCmd);
	    }
	    else {
	    	chmod ();
	    	exitVal = -1;
	      // Choose the const *nix setup command.
	      outWriter.write("Running UNIX/LINUX platform startup script...\n");
	      procBuilder = new ProcessBuilder(cognosInstallerDirectory+unixCognosSetupCmd, "-s");
	    }
	    // check to see if exist.
	    File issetup_dir = new File(cognosInstallerDirectory);
	    // A missing folder is only logged; the start below then fails, and the catch records the
	    // error while exitVal stays -1.
	    if(!issetup_dir.exists()){
	    	outWriter.write(issetup_dir.getCanonicalFile() + " does not exist!!!\n");
	    }
	    // set working dir
	    File procWorkingDir = new File(issetup_dir.getAbsolutePath());
	    procBuilder.directory(procWorkingDir);
	    // start process
	    proc = procBuilder.start();
	    errorStream = proc.getErrorStream();
	    // Both output streams are drained on their own threads so the child process does not stop
	    // on a full pipe buffer.
	    CCenterInstallCognosMaintenanceInstallerStreamConsumer errorConsumer =
	      new CCenterInstallCognosMaintenanceInstallerStreamConsumer(errorStream, "ERR", startCmd);
	    inputStream = proc.getInputStream();
	    CCenterInstallCognosMaintenanceInstallerStreamConsumer outputConsumer =
	      new CCenterInstallCognosMaintenanceInstallerStreamConsumer(inputStream, "OUT", startCmd);
	    outputStream = proc.getOutputStream();
	    errorConsumer.start();
	    outputConsumer.start();
		exitVal = proc.waitFor();
	    // Joining after waitFor makes sure all of the process output has been read before the
	    // return code is logged.
	    errorConsumer.join();
	    outputConsumer.join();
	    outWriter.write("CognosMaintenanceInstaller: issetup return code="+exitVal+"\n");
      }
      catch(Throwable t) {
        errWriter.write("CognosMaintenanceInstaller error: "+t.getMessage()+"\n");
        outWriter.write("CognosMaintenanceInstaller error: "+t.getMessage()+"\n");
      }
      finally{
      	// Each stream is closed in its own try, so a failure on one still lets the others close
      	// and the process be destroyed.
      	try{
      		if(null != inputStream){
      			inputStream.close();
      		}else{
      			errWriter.write("Not able to close input stream.\n");
      		}
      	} catch(Throwable t){
      		errWriter.write("Error while closing input stream." + t.getMessage() + "\n");
      	}
      	try{
      		if(null != errorStream){
      			errorStream.close();
      		}else{
      			errWriter.write("Not able to close error stream.\n");
      		}
      	} catch(Throwable t){
      		errWriter.write("Error while closing error stream." + t.getMessage() + "\n");
      	}
      	try{
      		if(null != outputStream){
      			outputStream.close();
      		}else{
      			errWriter.write("Not able to close outputStream.\n");
      		}
      	} catch(Throwable t){
      		errWriter.write("Error while closing output stream." + t.getMessage() + "\n");
      	}
      	try{
      		if(null != proc){
      			proc.destroy();
      		}
      	} catch(Throwable t){
      		errWriter.write("Error while destroying runtime process." + t.getMessage() + "\n");
      	}
      }
    }

    /**
     * Runs "chmod 755 issetupnx" through /bin/sh in the installer directory. Its exit code goes to
     * exitVal.
     */
    static void chmod ()
    {
      // Shares its process handling with runInstaller, but its catch writes only to errWriter.
      startCmd = "CMD";
      InputStream inputStream = null;
      InputStream errorStream = null;
      OutputStream outputStream = null;
	  Process proc = null;
	  exitVal = -1;
	  try
      {
	    // unix chmod 755 issetupnx
	    String unixChmodCmd = "chmod 755 issetupnx";
	    String unixOSCmd = "/bin/sh";
	    ProcessBuilder procBuilder = null;
	    String fileSeparator = File.separator;
	    // Choose the const *nix setup command.
	    outWriter.write("Running UNIX/LINUX platform startup script...\n");
	      // Runs through the shell so the command string is split into chmod and its arguments.
	      procBuilder = new ProcessBuilder(unixOSCmd, "-c", unixChmodCmd);
	    // check to see if exist.
	    File issetup_dir = new File(cognosInstallerDirectory);
	    if(!issetup_dir.exists()){
	    	outWriter.write(issetup_dir.getCanonicalFile() + " does not exist!!!\n");
	    }
	    // set working dir
	    File procWorkingDir = new File(issetup_dir.getAbsolutePath());
	    procBuilder.directory(procWorkingDir);
	    // start process
	    proc = procBuilder.start();
	    errorStream = proc.getErrorStream();
	    CCenterInstallCognosMaintenanceInstallerStreamConsumer errorConsumer =
	      new CCenterInstallCognosMaintenanceInstallerStreamConsumer(errorStream, "ERR", startCmd);
	    inputStream = proc.getInputStream();
	    CCenterInstallCognosMaintenanceInstallerStreamConsumer outputConsumer =
	      new CCenterInstallCognosMaintenanceInstallerStreamConsumer(inputStream, "OUT", startCmd);
	    outputStream = proc.getOutputStream();
	    errorConsumer.start();
	    outputConsumer.start();
		exitVal = proc.waitFor();
	    errorConsumer.join();
	    outputConsumer.join();
	    outWriter.write("CognosMaintenanceInstaller: chmod return code="+exitVal+"\n");
      }
      catch(Throwable t) {
        errWriter.write("CognosMaintenanceInstaller error: "+t.getMessage()+"\n");
      }
      finally{
      	try{
      		if(null != inputStream){
      			inputStream.close();
      		}else{
      			errWriter.write("Not able to close input stream.\n");
      		}
      	} catch(Throwable t){
      		errWriter.write("Error while closing input stream." + t.getMessage() + "\n");
      	}
      	try{
      		if(null != errorStream){
      			errorStream.close();
      		}else{
      			errWriter.write("Not able to close error stream.\n");
      		}
      	} catch(Throwable t){
      		errWriter.write("Error while closing error stream." + t.getMessage() + "\n");
      	}
      	try{
      		if(null != outputStream){
      			outputStream.close();
      		}else{
      			errWriter.write("Not able to close outputStream.\n");
      		}
      	} catch(Throwable t){
      		errWriter.write("Error while closing output stream." + t.getMessage() + "\n");
      	}
      	try{
      		if(null != proc){
      			proc.destroy();
      		}
      	} catch(Throwable t){
      		errWriter.write("Error while destroying runtime process." + t.getMessage() + "\n");
      	}
      }
    }

    /**
     * Always prints the line, adding a newline when it lacks one. The line is kept in outWriter
     * only in installer mode, because main prints outWriter itself at the end.
     */
    static void output (String out)
    {
    	if (!out.endsWith("\n"))
    		out += "\n";
    	System.out.print(out);
    	if(ip!=null)
    	 outWriter.write(out);
    }

    /**
     * Response file template with CRLF line ends, which buildResponseFile splits on. Its sections
     * answer the setup dialogs for language, agreements, install location, shortcut folder,
     * components and reboot. "&instDir;" is its only placeholder and is filled in by
     * buildResponseFile.
     */
    static String response =
"; Licensed Materials - Property of IBM\r\n"+
"; BI and PM: is\r\n"+
"; (C) Copyright IBM Corp. 2004, 2010\r\n"+
"; US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp\r\n"+
"[Dialog1]\r\n"+
"Title=Welcome to the Installation Wizard\r\n"+
"DE=0\r\n"+
"EN=1\r\n"+
"FR=0\r\n"+
"JA=0\r\n"+
"ES=0\r\n"+
"NL=0\r\n"+
"SV=0\r\n"+
"FI=0\r\n"+
"IT=0\r\n"+
"PT_BR=0\r\n"+
"KO=0\r\n"+
"ZH_CN=0\r\n"+
"ZH_TW=0\r\n"+
"[Dialog2]\r\n"+
"Title=IBM License Agreement\r\n"+
";Failure to accept the license agreement and non-IBM terms, if any, will abort the installation.\r\n"+
";Please return the software to the point of acquisition and obtain a refund, if applicable.\r\n"+
"I Agree=y\r\n"+
"[Dialog3]\r\n"+
"Title=Non IBM License Agreement\r\n"+
";Failure to accept the license agreement and non-IBM terms, if any, will abort the installation.\r\n"+
";Please return the software to the point of acquisition and obtain a refund, if applicable.\r\n"+
"I Agree=y\r\n"+
"[Dialog4]\r\n"+
"Title=Installation Location\r\n"+
"APPDIR=&instDir;\r\n"+
"BACKUP=0\r\n"+
"[Dialog7]\r\n"+
"Title=Shortcut Folder\r\n"+
"APPFOLDER=IBM Cognos for SCC\r\n"+
"ALLUSERS_FLAG=1\r\n"+
"[Component List]\r\n"+
"C8BISRVR_APP=1\r\n"+
"C8BISRVR_APPLICATION_TIER=1\r\n"+
"C8BISRVR_GATEWAY=1\r\n"+
"C8BISRVR_CONTENT_MANAGER=1\r\n"+
"C8BISRVR_CONTENT_DATABASE=0\r\n"+
"[Install Conditions]\r\n"+
"RebootSystem=0\r\n";
  }
