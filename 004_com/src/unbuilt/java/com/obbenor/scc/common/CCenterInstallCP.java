/*
 * Runs the script named by $COMMAND_TO_EXECUTE_1$ with the center name and the database address,
 * and captures its output and exit code into installer variables. After the process and both
 * reader threads finish, it adds the install bin directory to the classpath and reads the
 * SETENV_CP and SETENV_BOOT_CP resources through getResource. Both values are then published as
 * installer variables. An empty value for either resource, or a non-zero exit, stops the install
 * with a FatalInstallException.
 */
package com.obbenor.scc.common;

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

public class CCenterInstallCP extends CustomCodeAction{

  /**
   * Static so the anonymous reader threads can reach it; exec assigns it before they start.
   */
  static Process process = null;
  /**
   * Set during install and later used both as the classpath entry and by delete to locate files.
   */
  static String user_install_dir_bin="";
  static String cp = "";
  static String boot_cp = "";
  /**
   * The leading slash makes getResourceAsStream look the name up from the classpath root rather
   * than relative to this class's package, so the file is found directly inside the added bin
   * directory.
   */
  static String setenv_cp = "/SETENV_CP";
  static String setenv_boot_cp = "/SETENV_BOOT_CP";

  public void install(InstallerProxy installerProxy)
  throws InstallException {
    
    try {
    	//This is the script that gets executed.
    	String cmd_tmp = installerProxy.substitute("$COMMAND_TO_EXECUTE_1$");
    	
    	
    	
    	String cmd = null;
    	String conObj = null;
    	String[] cmdA = new String[3];
    	if (File.separator.equals("\\")) {
          cmd = "cmd.exe /C \"" + installerProxy.substitute("$COMMAND_TO_EXECUTE_1$") + "\" ";
      	}
      	else {
      	  cmd = "/bin/sh -c " + installerProxy.substitute("$COMMAND_TO_EXECUTE_1$") + " ";
      	}
      	
      	try {
      		// $USER_INSTALL_DIR$ is expanded and /bin is appended, giving the directory that is
      		// later put on the classpath.
      		user_install_dir_bin = installerProxy.substitute("$USER_INSTALL_DIR$/bin");
      		// On Windows these two values, split on whitespace by exec, become the script's
      		// arguments.
      		conObj = installerProxy.substitute("$CC_NAME$") + " " +
					 installerProxy.substitute("$DB_IP$") + " ";
		  }
		  catch (Throwable th) {
			String errStr = th.toString();
			installerProxy.setVariable("CC_STD_ERR", errStr);
			String outStr = "CCenterInstall: " + "About to execute: " + conObj.toString();
			installerProxy.setVariable("CC_STD_OUT", outStr);
		  }
		 
		  if (File.separator.equals("\\")) {
		    process = Runtime.getRuntime().exec(cmd + " " + conObj);
		  } else {
		  	cmdA[0] = "/bin/sh";
	      	cmdA[1] = "-c";
	      	// The center name is single-quoted as one argument, so "My Center" arrives as one
	      	// word. The database address is instead split by quoteWords into one quoted argument
	      	// per word, and embedded single quotes become '\''.
	      	cmdA[2] = "\"" + installerProxy.substitute("$COMMAND_TO_EXECUTE_1$") + "\" '" +
	      		installerProxy.substitute("$CC_NAME$").replaceAll("'", "'\\\\''") + "' " +
	      		quoteWords(installerProxy.substitute("$DB_IP$"));
	        process = Runtime.getRuntime().exec(cmdA);
	      }

		  // capture std err and std out
		  final StringWriter errWriter = new StringWriter();
		  final StringWriter outWriter = new StringWriter();
          Thread stdErr = new Thread() {
          			          public void run() {
          	 							InputStream err = process.getErrorStream();
          	 								try {
          	     								int intValue = 0;
          	  			 	     				while ((intValue = err.read()) >= 0) {
          	  			      	    				errWriter.write(intValue);
          	  			     					}
          	 								}
          	 								catch (IOException ioe) {
          	 								}
          			          }
          };
          Thread stdOut = new Thread() {
          			          public void run() {
          	 				           InputStream err = process.getInputStream();
          	 								try {
          	     								int intValue = 0;
          	  			 	     				while ((intValue = err.read()) >= 0) {
          	  			      	    				outWriter.write(intValue);
          	  			     					}
          	 								}
          	 								catch (IOException ioe) {
          	 								}
          			          }
          };
          //start the thread to read the stream while waiting for the process.
          //this is required to prevent process blocking (of a fixed size buffer)
          //when the executed process produces a significant amount of output.
          stdErr.start();
          stdOut.start();

          // Blocks until the script exits while the readers drain both streams; the resource reads
          // below depend on this wait.
          process.waitFor();

          //Wait for the threads to finish capturing the streams.
          stdErr.join();
          stdOut.join();

          //get any error output
          String errOutput = errWriter.toString();
          String outOutput = outWriter.toString();
          String exitValue = (new Integer(process.exitValue())).toString();

          installerProxy.setVariable("CC_STD_ERR", errOutput);
          installerProxy.setVariable("CC_STD_OUT", outOutput);
          installerProxy.setVariable("CC_EXIT_CODE", exitValue);

          // add the bin directory to the classpath so the setEnv output can be read as resources
          ClassPathHacker.addFile(user_install_dir_bin);
          
          // Reading only starts after waitFor and both joins, so the script has finished before
          // its output is looked up.
          cp = getResource(setenv_cp);
          boot_cp = getResource(setenv_boot_cp);

          // This check comes before the exit-code check, so a run that leaves either value empty
          // fails with this message instead of the configCC error report.
          if ((cp.equals("")) || (boot_cp.equals(""))) {
              	throw new FatalInstallException("Error in getting classpath or boot classpath from setEnv.");
            }
          installerProxy.setVariable("SETENV_CP", cp);
          installerProxy.setVariable("SETENV_BOOT_CP", boot_cp);

          if (process.exitValue() != 0) {
    		CustomError customError = (CustomError)installerProxy.getService(CustomError.class);
    	 	customError.appendError("\r\n\r\n check " + installerProxy.substitute("$USER_INSTALL_DIR$") +
    	 			installerProxy.substitute("$/$") + "log" + installerProxy.substitute("$/$") + "CCInstall.log" +
    	 			" for more details.\r\n\r\n" + outOutput, 97);
			// The failure report includes the whole command line together with its arguments.
			customError.appendError(cmd + " " + conObj, 97);
	 		customError.appendError(errOutput, 97);
	 		customError.appendError(outOutput, 97);
	 		customError.setLogDescription("configCC log: ");
	 		if (File.separator.equals("/")) {
	 			customError.setRemedialText("An error occurred in configCC.  Re-run configCC.sh to correct.");
	 		}
	 		else {
	 			customError.setRemedialText("An error occurred in configCC.  Re-run configCC.bat to correct.");
	 		}
			customError.log();
			throw new FatalInstallException("configCC failed.");
    	 }
    } catch (FatalInstallException fe) {
    	// Rethrown unchanged so the setEnv and configCC messages are not replaced by the generic
    	// one below.
    	throw fe;
    } catch (Exception e) {
    	installerProxy.setVariable("CC_STD_ERR",e.toString());
    	throw new FatalInstallException("Execute Command Custom Code Failed while reading Error Stream");
    }

  }//end install

  /**
   * Uses the same quoting as CCenterInstall: x y gives 'x' 'y' followed by a trailing space.
   */
  private static String quoteWords(String s) {
    StringBuffer sb = new StringBuffer();
    String[] words = s.trim().split("\\s+");
    for (int i = 0; i < words.length; i++) {
      if (words[i].length() > 0) {
        sb.append("'").append(words[i].replaceAll("'", "'\\\\''")).append("' ");
      }
    }
    return sb.toString();
  }


  public void uninstall(UninstallerProxy uninstallerProxy)
  throws InstallException {

  }

  public String getInstallStatusMessage() {
      return "Execute Command";
	 }

	 public String getUninstallStatusMessage() {
      return "Execute Command";
	 }

	 protected InputStreamReader getReader(String testDataFile) {
		 // getResourceAsStream returns null when the resource is not found; the InputStreamReader
		 // constructor then throws, and the method returns null instead.
		 InputStream is = getClass().getResourceAsStream(testDataFile);
		 InputStreamReader stats = null;
		 try {
			 stats = new InputStreamReader(is);
		 } catch (Exception ex) { return null; }
		 return stats;
	 }

	 /**
	  * Returns the resource's lines joined with no separator and then trimmed, so lines a.jar; and
	  * b.jar give a.jar;b.jar. A missing resource or a read error gives "", which install treats
	  * as failure.
	  */
	 private String getResource(String resource) {
		InputStreamReader isr = getReader(resource);
		if (isr == null)
			return "";
		// okay have an isr.. may be empty
		BufferedReader br = new BufferedReader(isr);
		StringBuffer sb = new StringBuffer();
		String input = "";
		while (input != null) {
			try {
				input = br.readLine();
				if (input != null)
					sb.append(input);
			} catch (IOException ex) {
				return "";
			}
		}
		try {
			br.close();
		}
		catch (IOException ex) { /* don't care */ }
		return sb.toString().trim();
	 }

	 /**
	  * The path is built by plain concatenation, so f needs its own leading separator, as
	  * setenv_cp and setenv_boot_cp have. The result of File.delete is ignored.
	  */
	 private void delete(String f) {
	    if (new File(user_install_dir_bin + f).exists()) {
	    	new File(user_install_dir_bin + f).delete();
	    }
	    return;
	 }
}//end custom code
