/*
 * Runs the configCC script named by $COMMAND_TO_EXECUTE$ with a long list of database, staging
 * database and port settings as arguments, and turns a non-zero exit into a fatal install error.
 * The settings come from the static Properties filled by CCenterInstall0.install, which must run
 * first because that action then overwrites the password variables in the installer with
 * asterisks. install builds the command, starts the process, drains stdout and stderr on two
 * threads, waits for the exit, and publishes CC_STD_OUT, CC_STD_ERR and CC_EXIT_CODE as installer
 * variables. quoteWords turns the argument string into single-quoted shell words for the Unix
 * path.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Properties;

public class CCenterInstall extends CustomCodeAction{

  /**
   * Static so the anonymous reader threads in install can reach it; exec assigns it before either
   * thread is started.
   */
  static Process process = null;
  /**
   * This is the same Properties object as CCenterInstall0.myProp, not a copy, so values stored by
   * that action's install are visible here as long as it ran before this install.
   */
  Properties properties = CCenterInstall0.myProp;

  public void install(InstallerProxy installerProxy)
  throws InstallException {
    
    try {

    	//This is the script that gets executed.
    	String cmd_tmp = installerProxy.substitute("$COMMAND_TO_EXECUTE$");

    	String cmd = null;
    	String conObj = null;
    	String[] cmdA = new String[3];
    	// A backslash separator is taken to mean Windows, which picks cmd.exe; otherwise /bin/sh
    	// is used. On Unix this string only appears in the error report, since that process is
    	// started from cmdA.
    	if (File.separator.equals("\\")) {
          cmd = "cmd.exe /C \"" + installerProxy.substitute("$COMMAND_TO_EXECUTE$") + "\" ";
      	}
      	else {
      	  cmd = "/bin/sh -c " + installerProxy.substitute("$COMMAND_TO_EXECUTE$") + " ";
      	}

      	try {

            // The values are joined with single spaces in a fixed order, and a missing property
            // appears as the word null. $DB_DRIVER$ has its spaces replaced by %20, so "My Driver"
            // stays the single word My%20Driver when the string is split later.
            conObj = properties.getProperty("$CC_NAME$") + " " +
                     properties.getProperty("$DB_TYPE$") + " " +
                     properties.getProperty("$DB_IP$") + " " +
                     properties.getProperty("$DB_PORT$") + " " +
                     properties.getProperty("$DB_USER$") + " " +
                     properties.getProperty("$USER_INPUT_RESULT_2$") + " " +
                     properties.getProperty("$DB_NAME$") + " " +
                     properties.getProperty("$DB_LOCATION$") + " " +
                     properties.getProperty("$DB_INIT$") + " " +
                     String.valueOf(properties.getProperty("$DB_DRIVER$")).replaceAll(" ", "%20") + " " +
                     properties.getProperty("$HTTP_PORT$") + " " +
                     properties.getProperty("$JETTY_PORT$") + " " +
                     properties.getProperty("$JAVAWS_HOST$") + " " +
                     "Y" + " " +
                     properties.getProperty("$DB_TYPE$") + " " +
                     properties.getProperty("$STAGING_DB_IP$") + " " +
                     properties.getProperty("$STAGING_DB_PORT$") + " " +
                     properties.getProperty("$STAGING_DB_USER$") + " " +
                     properties.getProperty("$STAGING_USER_INPUT_RESULT_2$") + " " +
                     properties.getProperty("$STAGING_DB_NAME$") + " " +
                     properties.getProperty("$STAGING_DB_LOCATION$") + " " +
                     properties.getProperty("$STAGING_DB_INIT$") + " ";
		  }
		  catch (Throwable th) {
			// If building the arguments fails, the error and the partial argument string are
			// recorded, and execution still goes on to start the process.
			String errStr = th.toString();
			installerProxy.setVariable("CC_STD_ERR", errStr);
			String outStr = "CCenterInstall: " + "About to execute: " + String.valueOf(conObj);
			installerProxy.setVariable("CC_STD_OUT", outStr);
		  }

		  if (File.separator.equals("\\")) {
		    // Runtime.exec(String) splits the whole line on whitespace, so each space-separated
		    // value becomes its own argument.
		    process = Runtime.getRuntime().exec(cmd + " " + conObj);
		  } else {
		  	cmdA[0] = "/bin/sh";
	      	cmdA[1] = "-c";
	      	// The script path is double-quoted and each argument word is single-quoted, so sh -c
	      	// receives one command string in which shell metacharacters inside the values are not
	      	// interpreted.
	      	cmdA[2] = "\"" + installerProxy.substitute("$COMMAND_TO_EXECUTE$") + "\" " + quoteWords(conObj);
	        process = Runtime.getRuntime().exec(cmdA);
	      }

		  // capture std err and std out
		  final StringWriter errWriter = new StringWriter();
		  final StringWriter outWriter = new StringWriter();
          Thread stdErr = new Thread() {
          			          public void run() {
          	 							// Reads one byte at a time until end of stream (-1), and
          	 							// each byte is written as one char with no charset
          	 							// decoding.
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

          // Blocks until the script exits while both reader threads keep draining its output.
          process.waitFor();

          //Wait for the threads to finish capturing the streams.
          stdErr.join();
          stdOut.join();

          //get any error output
          String errOutput = errWriter.toString();
          String outOutput = outWriter.toString();
          // exitValue can be read here because waitFor has already returned.
          String exitValue = (new Integer(process.exitValue())).toString();

          installerProxy.setVariable("CC_STD_ERR", errOutput);
          installerProxy.setVariable("CC_STD_OUT", outOutput);
          installerProxy.setVariable("CC_EXIT_CODE", exitValue);

          // Only a non-zero exit counts as failure; output on stderr with exit code 0 is just
          // published.
          if (process.exitValue() != 0) {
    		CustomError customError = (CustomError)installerProxy.getService(CustomError.class);
    	 	// The message points at the log under the install directory, for example <install
    	 	// dir>/log/CCInstall.log built with the installer's $/$ separator, and is followed by
    	 	// the captured stdout.
    	 	customError.appendError("\r\n\r\n check " + installerProxy.substitute("$USER_INSTALL_DIR$") +
    	 			installerProxy.substitute("$/$") + "log" + installerProxy.substitute("$/$") + "CCInstall.log" +
    	 			" for more details.\r\n\r\n" + outOutput, 97);
			// the arguments carry database passwords, so only the command is logged
			customError.appendError(cmd, 97);
	 		customError.appendError(errOutput, 97);
	 		customError.appendError(outOutput, 97);
	 		customError.setLogDescription("configCC log: ");
	 		// The remedial text names the .sh or .bat script, using the same separator test that
	 		// chose the shell.
	 		if (File.separator.equals("/")) {
	 			customError.setRemedialText("An error occurred in configCC.  Re-run configCC.sh to correct.");
	 		}
	 		else {
	 			customError.setRemedialText("An error occurred in configCC.  Re-run configCC.bat to correct.");
	 		}
			customError.log();
			throw new FatalInstallException("configCC failed.");
    	 }
    } catch (Exception e) {
    	// Any exception from starting, waiting on or joining the process ends up here, where
    	// CC_STD_ERR is replaced with the exception text and the install is aborted.
    	installerProxy.setVariable("CC_STD_ERR",e.toString());
    	throw new FatalInstallException("Execute Command Custom Code Failed while reading Error Stream");
    }

  }//end install

  /**
   * Trims s, splits it on runs of whitespace and wraps each word in single quotes, rewriting each
   * embedded quote as '\'' so it survives inside the quoting. For example, x y'z gives 'x'
   * 'y'\''z' with a trailing space, and an empty or blank string gives an empty result.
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


  /**
   * There is nothing to undo on uninstall.
   */
  public void uninstall(UninstallerProxy uninstallerProxy)
  throws InstallException {

  }

  public String getInstallStatusMessage() {
      return "Execute Command";
	 }

	 public String getUninstallStatusMessage() {
      return "Execute Command";
	 }

}//end custom code
