/*
 * Runs an external configuration command as an installer custom action and records its result in
 * installer variables. install copies four installer properties into InstallationInfo, then
 * callConfigCC builds two argument strings from the Properties captured in
 * CCInstallPasswordHelper.origPropsFromInstaller: one for the process and one with secret fields
 * masked, for display and error text. The command runs through cmd.exe on Windows or /bin/sh
 * elsewhere. Two threads drain its stderr and stdout, and the text and exit code are stored as
 * CC_STD_ERR, CC_STD_OUT and CC_EXIT_CODE. A non-zero exit is reported through the CustomError
 * service and ends as a FatalInstallException.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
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

public class CCInstallConfigurator extends CCInstallAbstractCustomCodeAction {
	/**
	 * Static and shared with the anonymous reader threads in callConfigCC, which read it through
	 * this field; each call replaces it.
	 */
	static Process process = null;
	
	/**
	 * Taken from the static field when the instance is created, so every getPropVal lookup reads
	 * this snapshot rather than asking the installer proxy.
	 */
	Properties originalProperties = CCInstallPasswordHelper.origPropsFromInstaller;	
	/**
	 * Returns the installer property, or "." when it is null or blank, followed by a space.
	 * @param v the property name
	 * @return the value usable as a command line argument
	 */
	String getPropVal(String v) {
		String val = originalProperties.getProperty(v);
        if (val == null || val.trim().equals("")) {
        	val = ".";
        }
        // Encode spaces so the value stays a single argument
        val=val.replaceAll(" ",  "%20");       
        // The trailing space lets callers concatenate results into a space-separated argument
        // list, for example "My CC" becomes "My%20CC " and a blank value becomes ". ".
        return val + " ";
	}
	
    public void install(InstallerProxy installerProxy) throws InstallException {

        // These flags and the four InstallationInfo values are set before the command runs; blank
        // properties arrive as ". " because they pass through getPropVal.
        System.setProperty("GUIInstaller", "true");
        Installer.setInstallAnywhereRunning(true);

        InstallationInfo.setProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP, getPropVal("$JAVA_WEB_APP_SERVER_AUTO_STOP$")); 
        InstallationInfo.setProperty(InstallationInfo.COGNOS_AUTO_START, getPropVal("$COGNOS_AUTO_START$"));
        InstallationInfo.setProperty(InstallationInfo.CHOSEN_INSTALL_SET, getPropVal("$CHOSEN_INSTALL_SET$"));
        InstallationInfo.setProperty(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION, getPropVal("$ORACLE_RAC$"));
        
        callConfigCC(installerProxy);
    } 

  private void callConfigCC(InstallerProxy installerProxy) throws FatalInstallException {
        
	  try {

		String cmdArrayStrForExec = null;
		String cmdStringForDisplay = null;
		String adminUserPw = null;
		String adminUserId = null;
		
		String cmd = null;
		String cmdA[] = new String[3];
		// A backslash separator is the Windows test. On Windows cmd is passed to exec; on other
		// platforms it only appears in the error text.
		if (File.separator.equals("\\")) { //Windows
			cmd = "cmd.exe /C \"" + installerProxy.substitute("$COMMAND_TO_EXECUTE$")+ "\" ";
		} else {
			cmd = "/bin/sh -c " + installerProxy.substitute("$COMMAND_TO_EXECUTE$")+ " ";
			
		}
		
		try {
		     // Arguments are positional, one token per getPropVal result, with a literal "Y "
		     // between the primary and staging database groups and a run of "." placeholders at
		     // the end. The extra " " before STAGING_DB_INIT makes a double space, which
		     // whitespace tokenizing on both paths collapses.
		     cmdArrayStrForExec = getPropVal("$CC_NAME$") +  getPropVal("$DB_TYPE$") + getPropVal("$DB_IP$") + getPropVal("$DB_PORT$") + getPropVal("$DB_USER$") + getPropVal("$USER_INPUT_RESULT_2$")
			   + getPropVal("$DB_NAME$") + getPropVal("$DB_LOCATION$") + getPropVal("$DB_INIT$") + getPropVal("$DB_DRIVER$") + getPropVal("$MSSQL_GLOBAL$") 	    	   
			   + getPropVal("$HTTP_PORT$") + getPropVal("$JETTY_PORT$")+ getPropVal("$JAVAWS_HOST$") + getPropVal("$JAVA_WEB_APP_SERVER_AUTO_STOP$") + getPropVal("$EVENT_REPOSITORY_AUTH$")
			   + "Y " + getPropVal("$DB_TYPE$")+ getPropVal("$STAGING_DB_IP$") + getPropVal("$STAGING_DB_PORT$") + getPropVal("$STAGING_DB_USER$") + getPropVal("$STAGING_USER_INPUT_RESULT_2$")
			   + getPropVal("$STAGING_DB_NAME$") + getPropVal("$STAGING_DB_LOCATION$") + " " + getPropVal("$STAGING_DB_INIT$")
				 + getPropVal("$EMAIL_HOSTNAME$") + getPropVal("$EMAIL_PORT$") + getPropVal("$EMAIL_USER$") + getPropVal("$EMAIL_PASSWORD$")
				 + getPropVal("$EMAIL_RESPOND$") + getPropVal("$EMAIL_CC_ADMIN_ADDRESS$") 
				 + getPropVal("$COGNOS_DB_HOST$") + getPropVal("$COGNOS_DB_PORT$") + getPropVal("$COGNOS_DB_NAME$") + getPropVal("$COGNOS_DB_USER$") + getPropVal("$COGNOS_DB_PASSWORD_1$") + getPropVal("$COGNOS_PORT$")
				 + getPropVal("$COGNOS_AUTO_START$")+ getPropVal("$CHOSEN_INSTALL_SET$")+ getPropVal("$USER_KEY$") + getPropVal("$ORACLE_RAC$") 
				 + getPropVal("$SECURE_COGNOS_CONNECTION_CONFIGURED$") + getPropVal("$COGNOS_CERTIFICATE_ALIAS$")
				 + ". . . . . . . . . . . . . . . . . . . . . . . . . . ";
			
			// Either branch adds exactly two tokens, so the admin password and id keep the same
			// positions whether or not they are set.
			adminUserPw = getPropVal("$ADMIN_USER_PW$");
			if (adminUserPw != null && !adminUserPw.trim().equals("")) {	
				cmdArrayStrForExec += getPropVal("$ADMIN_USER_PW$") + getPropVal("$ADMIN_USER_ID$");
			} else {
				cmdArrayStrForExec += ". . ";
			}
			
	    // The display string mirrors the exec string position for position, but replaces each
	    // secret with " ***** ", which fills one token slot. A field added to one string must be
	    // added to the other at the same place.
	    String MASKED_PASSWORD = " ***** ";
	    
		cmdStringForDisplay = getPropVal("$CC_NAME$")+getPropVal("$DB_TYPE$")+getPropVal("$DB_IP$") + getPropVal("$DB_PORT$") + getPropVal("$DB_USER$") + MASKED_PASSWORD
		   + getPropVal("$DB_NAME$")+ getPropVal("$DB_LOCATION$") + getPropVal("$DB_INIT$") + getPropVal("$DB_DRIVER$") + getPropVal("$MSSQL_GLOBAL$") 	    	   
		   + getPropVal("$HTTP_PORT$") +  getPropVal("$JETTY_PORT$") + getPropVal("$JAVAWS_HOST$") + getPropVal("$JAVA_WEB_APP_SERVER_AUTO_STOP$") + getPropVal("$EVENT_REPOSITORY_AUTH$")
		   + "Y " + getPropVal("$DB_TYPE$")+getPropVal("$STAGING_DB_IP$") + getPropVal("$STAGING_DB_PORT$") + getPropVal("$STAGING_DB_USER$") + MASKED_PASSWORD
		   + getPropVal("$STAGING_DB_NAME$") + getPropVal("$STAGING_DB_LOCATION$") + " " + getPropVal("$STAGING_DB_INIT$") + getPropVal("$EMAIL_HOSTNAME$") + getPropVal("$EMAIL_PORT$") 
		   +  getPropVal("$EMAIL_USER$") + MASKED_PASSWORD + getPropVal("$EMAIL_RESPOND$") + getPropVal("$EMAIL_CC_ADMIN_ADDRESS$") + getPropVal("$COGNOS_DB_HOST$")+ getPropVal("$COGNOS_DB_PORT$") 
			+ getPropVal("$COGNOS_DB_NAME$") + getPropVal("$COGNOS_DB_USER$") +  MASKED_PASSWORD + getPropVal("$COGNOS_PORT$")+ getPropVal("$COGNOS_AUTO_START$") + getPropVal("$CHOSEN_INSTALL_SET$")
			+  MASKED_PASSWORD + getPropVal("$ORACLE_RAC$") + getPropVal("$SECURE_COGNOS_CONNECTION_CONFIGURED$") + getPropVal("$COGNOS_CERTIFICATE_ALIAS$")
			+ ". . . . . . . . . . . . . . . . . . . . . . . . . . ";
		
		adminUserPw = getPropVal("$ADMIN_USER_PW$");
		if (adminUserPw != null && !adminUserPw.trim().equals("")) {	
			cmdStringForDisplay += MASKED_PASSWORD + getPropVal("$ADMIN_USER_ID$");
		} else {
			cmdStringForDisplay += ". . ";
		}
        } catch (Throwable ex ) {
	    // A failure while building the strings is recorded in CC_STD_ERR and CC_STD_OUT and
	    // logged, and execution still continues below.
	    String stdErr = ex.toString();
	    installerProxy.setVariable("CC_STD_ERR", stdErr);
	    String stdOut = "CCenterInstall: About to execute: " + cmdStringForDisplay.toString();
	    installerProxy.setVariable("CC_STD_OUT", stdOut);
	    log(stdOut);
        }


				if (File.separator.equals("\\")) { //Windows 
					p("cmd + cmdArrayStrForExec"); p(cmd + " " + cmdStringForDisplay);
					// Only the real arguments are escaped for cmd.exe metacharacters; the display
					// string printed above is not.
					process = Runtime.getRuntime().exec(cmd + " " + escapeForCmdShell(cmdArrayStrForExec));
				} else {
					// Because getPropVal encodes spaces as %20, splitting on whitespace yields one
					// element per field. The script in cmdA[2] ends with "$@", and cmdA[3] becomes
					// $0, so the fields arrive as $1, $2 and so on; for example the CC_NAME value
					// is $1.
					String[] cmdArgs = cmdArrayStrForExec.trim().split("\\s+");
					cmdA = new String[4 + cmdArgs.length];
					cmdA[0] = "/bin/sh";
					cmdA[1] = "-c";
					cmdA[2] = "\"" + installerProxy.substitute("$COMMAND_TO_EXECUTE$")+ "\" \"$@\"";
					cmdA[3] = "sh";
					System.arraycopy(cmdArgs, 0, cmdA, 4, cmdArgs.length);
			                process = Runtime.getRuntime().exec(cmdA);
				}
			
			        final StringWriter errWriter = new StringWriter();
			        final StringWriter outWriter = new StringWriter();
			        // Both streams are read on their own threads so the child cannot block on a
			        // full pipe buffer. Each reads byte by byte until -1, and an IOException just
			        // ends that reader.
			        final Thread t = new Thread() {
			            @Override
			            public void run() {
		                        InputStream err = process.getErrorStream();
		                        try {
		                            for (int c; (c = err.read()) >= 0;) { errWriter.write(c); }
		                        } catch (IOException e) { ; }
			            }
			        };
			        final Thread t2 = new Thread() {
			            @Override
			            public void run() {
		                        InputStream err = process.getInputStream();
		                        try {
		                            for (int c; (c = err.read()) >= 0;) { outWriter.write(c); }
		                        } catch (IOException e) { ; }
			            }
			        };
			        t.start();
			        t2.start();
			        // exitValue is only read after waitFor has returned, so it does not throw for
			        // a still-running process.
			        process.waitFor();
	      	        // Wait for the reader threads to drain the streams before reading errWriter/outWriter
	      	        t.join();
	      	        t2.join();
		
			        String stdErr = errWriter.toString();	
			        String stdOut = outWriter.toString();
			        String exitCode = new Integer (process.exitValue()).toString();
			
			        installerProxy.setVariable("CC_STD_ERR", stdErr);
			        installerProxy.setVariable("CC_STD_OUT", stdOut);
			        installerProxy.setVariable("CC_EXIT_CODE", exitCode);
			
			        
			        // Any non-zero exit code is a failure, even if the output looks normal.
			        if (process.exitValue() != 0) {
					CustomError error = (CustomError)installerProxy.getService(CustomError.class);
					// Error text 97 points to log/CCInstall.log under the install directory; the
					// path is built from the installer's $/$ separator.
					error.appendError("\r\n\r\n check "+ installerProxy.substitute("$USER_INSTALL_DIR$") + installerProxy.substitute("$/$") + "log" + installerProxy.substitute("$/$") + "CCInstall.log for more details.\r\n\r\n" + stdOut, 97);
					error.appendError(cmd + " " + cmdStringForDisplay, 97);
					error.appendError(stdErr, 97);
					error.appendError(stdOut, 97);
					error.setLogDescription ("configCC log: ");
					// The remedial text names configCC.sh or configCC.bat depending on the same
					// separator test used to choose the shell.
					if (File.separator.equals("/")) {
						error.setRemedialText ("An error occurred in configCC.  Re-run " + "configCC." + "sh to correct.");		
					} else {
						error.setRemedialText ("An error occurred in configCC.  Re-run " + "configCC." + "bat to correct.");				
					}
					error.log();
					throw new FatalInstallException("configCC failed.");
				}				

	  } catch (Exception e) {
	           // Every exception from this block, including the configCC failure above, leaves
	           // here as a FatalInstallException with this message. Apart from that failure, whose
	           // stderr is already stored, its text goes into CC_STD_ERR.
	           if (!(e instanceof FatalInstallException)) {
	               installerProxy.setVariable("CC_STD_ERR", e.toString());
	           }
		   throw new FatalInstallException("Execute Command Custom Code Failed while reading Error Stream" );
	  }
      }
                
      /**
       * Prefixes each of ^ & | < > ( ) with a caret so cmd.exe treats it as a literal, for example
       * "a&b" becomes "a^&b". Other characters are copied unchanged.
       */
      private static String escapeForCmdShell(String s) {
          StringBuilder sb = new StringBuilder(s.length());
          for (int i = 0; i < s.length(); i++) {
              char c = s.charAt(i);
              if ("^&|<>()".indexOf(c) >= 0) {
                  sb.append('^');
              }
              sb.append(c);
          }
          return sb.toString();
      }
                
      /**
       * Uninstalling does nothing.
       */
      @Override
      public void uninstall(UninstallerProxy up) throws InstallException {
      }         

      @Override
      public String getInstallStatusMessage() { 
                    return "Execute Command";
      }
      @Override
      public String getUninstallStatusMessage() {
                    return "Execute Command";
      }
}
