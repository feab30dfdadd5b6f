/*
 * Runs a configuration command during install and then reads classpath settings that the install
 * must supply. install executes $COMMAND_TO_EXECUTE_1$ with $CC_NAME$ and $DB_IP$ as arguments,
 * drains its error and output streams on two threads, and stores them with the exit code as CC_*
 * installer variables. It then passes $USER_INSTALL_DIR$/bin to ClassPathHacker.addFile and loads
 * the /SETENV_CP and /SETENV_BOOT_CP resources through getResource, publishing them as SETENV_CP
 * and SETENV_BOOT_CP. A blank resource, or a non-zero exit code, ends the install with
 * FatalInstallException; a non-zero exit code first logs a CustomError report.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.common.util.ClassPathHacker;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class CCenterInstallCP extends CustomCodeAction {

	/**
	 * Static and read by the reader threads, so it is assigned before they start.
	 */
	static Process p = null;
	/**
	 * Filled in install and used by delete as the directory prefix.
	 */
	static String user_install_dir_bin = "";
	static String cp = "";
	static String boot_cp = "";
	/**
	 * The leading slash makes these resource names absolute from the class path root for
	 * getResourceAsStream.
	 */
	static String setenv_cp = "/SETENV_CP";
	static String setenv_boot_cp = "/SETENV_BOOT_CP";

		/* (non-Javadoc)
	     * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	     */

	    public void install(InstallerProxy ip) throws InstallException
	    {
	    	System.setProperty("GUIInstaller", new String("true"));
	    	Installer.setInstallAnywhereRunning(true);
	        try
			{
				ip.substitute("$COMMAND_TO_EXECUTE_1$");
	            String cmdArray = null;
	            String cmd = null;
	            String[] cmdA = new String[3];


				// Create an Array of command and arguments to execute in a
	            // format depending on the shell being used.
			    if(File.separator.equals("\\"))
			    {
			        // Windows string form; the arguments in cmdArray are appended when the command
			        // is executed.
			        cmd = "cmd.exe /C \"" + ip.substitute("$COMMAND_TO_EXECUTE_1$") + "\" ";
			    }
	            else
		        {
			        cmd = "/bin/sh -c " + ip.substitute("$COMMAND_TO_EXECUTE_1$") +  " ";
		        }

	            try
				{
					user_install_dir_bin = ip.substitute("$USER_INSTALL_DIR$/bin");
					// The arguments are the CC name and then the database address, each followed
					// by a space. If substitution throws, the catch records the error in
					// CC_STD_ERR and CC_STD_OUT.
					cmdArray = ip.substitute("$CC_NAME$") + " " + ip.substitute("$DB_IP$")+ " ";
				} catch (Throwable ex) {
					String stdErr =  ex.toString();
					ip.setVariable("CC_STD_ERR",stdErr);
					String stdOut =  "CCenterInstall: About to execute: " + cmdArray.toString();
					ip.setVariable("CC_STD_OUT",stdOut);
				}

				if(File.separator.equals("\\"))
			    {
					p=Runtime.getRuntime().exec(cmd + " " + cmdArray);
			    }
	            else
		        {
					cmdA[0]="/bin/sh";
					cmdA[1]="-c";
					// The CC name is wrapped in single quotes, and each quote inside it is
					// rewritten as '\'' so the shell keeps it as one word: a'b becomes 'a'\''b'.
					// $DB_IP$ is passed unquoted.
					cmdA[2]= "\"" + ip.substitute("$COMMAND_TO_EXECUTE_1$") + "\" '" +
						ip.substitute("$CC_NAME$").replaceAll("'", "'\\\\''") + "' " + ip.substitute("$DB_IP$") + " ";
					p = Runtime.getRuntime().exec(cmdA);
		        }

			    final StringWriter errWriter = new StringWriter();
		        final StringWriter outWriter = new StringWriter();

			    // Both pipes are drained at the same time, and an IOException silently ends that
			    // reader.
			    Thread thread = new Thread() {
			        public void run() {
			        	InputStream err  = p.getErrorStream();
			            try {
			                int c;
			                while ((c = err.read()) >= 0)
			                    errWriter.write(c);
			            } catch (IOException ioe) { }
			        }
			    };

			    Thread thread2 = new Thread() {
			        public void run() {
			        	InputStream err = p.getInputStream();
			            try {
			                int c;
			                while ((c = err.read()) >= 0)
			                    outWriter.write(c);
			            } catch (IOException ioe) { }
			        }
			    };


			    thread.start();
			    thread2.start();
			    p.waitFor();
			    thread.join();
			    thread2.join();

			    String stdErr = errWriter.toString();
			    String stdOut = outWriter.toString();
			    String exitCode =  new Integer(p.exitValue()).toString();

			    // Set before the classpath checks, so these values are available even if a later
			    // step throws.
			    ip.setVariable("CC_STD_ERR",stdErr);
	            ip.setVariable("CC_STD_OUT",stdOut);
			    ip.setVariable("CC_EXIT_CODE",exitCode);

				// Runs before the resource lookups below, which go through this class's loader.
				ClassPathHacker.addFile(user_install_dir_bin);

				cp = getResource(setenv_cp);

				boot_cp = getResource(setenv_boot_cp);

				// This check comes before the exit-code check. A missing or blank resource
				// therefore fails the install with this message even when the command itself also
				// failed.
				if (cp.equals("") || boot_cp.equals("")) {
					throw new FatalInstallException( "Error in getting classpath or boot classpath from setEnv." );
				}
				ip.setVariable("SETENV_CP",cp);

				ip.setVariable("SETENV_BOOT_CP",boot_cp);

			    if(p.exitValue() != 0)
			    {
			        //report the error and fail
					CustomError error = (CustomError)ip.getService(CustomError.class);
					// The report points at the install log file, then repeats the executed
					// command, its error output and its standard output.
					error.appendError("\r\n\r\n check " + ip.substitute("$USER_INSTALL_DIR$") + ip.substitute("$/$") + "log" + ip.substitute("$/$") + "CCInstall.log for more details.\r\n\r\n" + stdOut, 97);
					error.appendError(cmd + " " + cmdArray, 97);
					error.appendError(stdErr, 97);
					error.appendError(stdOut, 97);
					error.setLogDescription("configCC log: ");
					// The remedial text names the shell script when the separator is a slash, and
					// the batch file otherwise.
					if (File.separator.equals("/")) {
					error.setRemedialText("An error occurred in configCC.  Re-run configCC.sh to correct.");
					} else {
					error.setRemedialText("An error occurred in configCC.  Re-run configCC.bat to correct.");
					}
				    error.log();

					throw new FatalInstallException( "configCC failed." );
				}
		   }
		   catch(FatalInstallException fe)
		   {
			   // Rethrown unchanged so the generic handler below does not replace its message.
			   throw fe;
		   }
		   catch(Exception e)
		   {
			   // Any other exception is stored in CC_STD_ERR and replaced by a fatal exception
			   // with a fixed message.
			   String stdErr =  e.toString();
				ip.setVariable("CC_STD_ERR",stdErr);

		       throw new FatalInstallException("Execute Command Custom Code Failed while reading Error Stream");
		   }
		}

		/* (non-Javadoc)
		* @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
		*/
		public void uninstall(UninstallerProxy up) throws InstallException
		{
		}

		public String getInstallStatusMessage()
		{
			return "Execute Command";
		}

		public String getUninstallStatusMessage()
		{
			return "Execute Command";
		}

		/**
		 * Returns null when the resource is absent: getResourceAsStream yields null, the reader
		 * constructor throws on it, and the catch turns that into null.
		 */
		protected InputStreamReader getReader(String testDataFile)
	    {
	        InputStream is = this.getClass().getResourceAsStream(testDataFile);
	        InputStreamReader stats = null;
	        try
	        {
	            stats = new InputStreamReader(is);
	        }
	        catch (Exception ex)
	        {
	            return null;
	        }
	        return stats;
	    }
	    /**
	     * Joins all lines with no separator and trims the result, so the lines "a.jar:" and
	     * "b.jar" give "a.jar:b.jar". A missing resource or a read error gives "".
	     */
	    private String getResource(String resource) {
		 	InputStreamReader isr = getReader(resource);
			if(isr==null) {
		 	    return "";
		 	  }
			BufferedReader br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String input = "";
			while (input != null) {
			    try {
			         input = br.readLine();
			     	if (input != null) {
			     	  sb.append(input);
			     	}
			     }
			    catch (IOException ex) {
			         return "";
			    }
			}
		   	try {
			    br.close();
			}
			catch (IOException ex) {}
		return sb.toString().trim();
	}
	/**
	 * f is appended to user_install_dir_bin without a separator, so it needs its own leading
	 * slash, as the setenv names have; the file is removed only if it exists.
	 */
	private void delete(String f)
	{
		if(new File(user_install_dir_bin +f).exists())
		{
			new File(user_install_dir_bin +f).delete();
		}
	}


}
