/*
 * Runs an external configuration command during installation, passing it a long space-separated
 * list of installer property values, and reports the command's output and exit code back to the
 * installer. install first copies a few of those values into InstallationInfo and then calls
 * callConfigCC. callConfigCC builds the argument string with getPropVal, plus a copy with secrets
 * masked for display. It launches the command through cmd.exe or /bin/sh, depending on
 * File.separator, and drains stderr and stdout on two threads. It then stores both streams and the
 * exit code in installer variables. A nonzero exit code is reported through the CustomError
 * service and ends in a FatalInstallException.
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
     * Static so the anonymous reader threads below can reach the running process; each call to
     * callConfigCC overwrites it.
     */
    static Process process = null;

    /**
     * The reference is copied when the object is constructed, so a later reassignment of the
     * helper's static field is not seen here; keys keep their $...$ form.
     */
    Properties originalProperties = CCInstallPasswordHelper.origPropsFromInstaller;

    /**
     * Turns one property into one positional argument: a missing or blank value becomes ".", so
     * every position is still filled; spaces become %20; and a trailing space is added, e.g.
     * "Program Files" gives "Program%20Files ".
     */
    String getPropVal(String v) {

        String val = originalProperties.getProperty(v);
        // A value of only spaces counts as blank; non-blank values are not trimmed, so their
        // leading or trailing spaces become %20.
        if(val == null || val.trim().equals("")) {
            val = ".";
        }
        
        // Encode spaces so that a value stays a single argument on the command line
        val = val.replaceAll(" ","%20");
        
        // The trailing space separates the values in the concatenated command line
    return val + " ";
    }
    
    public void install(InstallerProxy installerProxy) throws InstallException 
    {
        // JVM-wide flags that mark the run as coming from the graphical installer.
        System.setProperty("GUIInstaller","true");
        Installer.setInstallAnywhereRunning(true);
		
        // These stored values are in getPropVal form, so they end with a space and hold "." when
        // the property was blank.
        InstallationInfo.setProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP, getPropVal("$JAVA_WEB_APP_SERVER_AUTO_STOP$"));
		InstallationInfo.setProperty(InstallationInfo.COGNOS_AUTO_START,   getPropVal("$COGNOS_AUTO_START$"));
		InstallationInfo.setProperty(InstallationInfo.CHOSEN_INSTALL_SET,  getPropVal("$CHOSEN_INSTALL_SET$"));
		InstallationInfo.setProperty(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION,       getPropVal("$ORACLE_RAC$"));
		
		callConfigCC(installerProxy);
    }

    private void callConfigCC(InstallerProxy ip) throws FatalInstallException {
    	
        try {
            String cmdArrayStrForExec = null; 
            String cmdStringForDisplay = null;
            String cmd = null;
            String[] cmdA = new String[3];


            // On Windows cmd is the real command prefix; on Unix it only appears in the error
            // report, because the process is started from cmdA below.
            if (File.separator.equals("\\")) {
                // Windows
                cmd = "cmd.exe /C \""+ ip.substitute("$COMMAND_TO_EXECUTE$") + "\" ";
            } else {
                // Unix
                cmd = "/bin/sh -c " + ip.substitute("$COMMAND_TO_EXECUTE$") + " ";
            }        
            try{
            	// Purely positional: the command reads arguments by order, so adding, removing or
            	// reordering a term shifts every later one. "Y " is a fixed argument, and DB_TYPE
            	// is passed a second time for the staging database. The extra " " before
            	// STAGING_DB_INIT only produces a double space, which both launch paths collapse.
            	cmdArrayStrForExec = getPropVal("$CC_NAME$")+getPropVal("$DB_TYPE$") +getPropVal("$DB_IP$") +getPropVal("$DB_PORT$") +getPropVal("$DB_USER$") +getPropVal("$USER_INPUT_RESULT_2$") +getPropVal("$DB_NAME$") + getPropVal("$DB_LOCATION$") +getPropVal("$DB_INIT$") +getPropVal("$DB_DRIVER$") +getPropVal("$MSSQL_GLOBAL$") +getPropVal("$HTTP_PORT$") +getPropVal("$JETTY_PORT$") +getPropVal("$JAVAWS_HOST$") + getPropVal("$JAVA_WEB_APP_SERVER_AUTO_STOP$") +getPropVal("$EVENT_REPOSITORY_AUTH$") + "Y "+getPropVal("$DB_TYPE$") +getPropVal("$STAGING_DB_IP$") +getPropVal("$STAGING_DB_PORT$") +getPropVal("$STAGING_DB_USER$") +getPropVal("$STAGING_USER_INPUT_RESULT_2$") +getPropVal("$STAGING_DB_NAME$") +getPropVal("$STAGING_DB_LOCATION$") +" " +getPropVal("$STAGING_DB_INIT$") +getPropVal("$EMAIL_HOSTNAME$") +getPropVal("$EMAIL_PORT$") +getPropVal("$EMAIL_USER$") +getPropVal("$EMAIL_PASSWORD$") +getPropVal("$EMAIL_RESPOND$")  +getPropVal("$EMAIL_CC_ADMIN_ADDRESS$") +getPropVal("$COGNOS_DB_HOST$") +getPropVal("$COGNOS_DB_PORT$")  +getPropVal("$COGNOS_DB_NAME$") +getPropVal("$COGNOS_DB_USER$") +getPropVal("$COGNOS_DB_PASSWORD_1$") +getPropVal("$COGNOS_PORT$") +getPropVal("$COGNOS_AUTO_START$")+getPropVal("$CHOSEN_INSTALL_SET$") +getPropVal("$USER_KEY$") +getPropVal("$ORACLE_RAC$") +getPropVal("$SECURE_COGNOS_CONNECTION_CONFIGURED$") +getPropVal("$COGNOS_CERTIFICATE_ALIAS$");
                String MASKED_PASSWORD=" ***** ";
            	// Mirrors the line above term by term, with the five secret values replaced by
            	// MASKED_PASSWORD, so that it can be shown in logs and error text; any change
            	// above must be repeated here to keep the two aligned.
            	cmdStringForDisplay = getPropVal("$CC_NAME$") +getPropVal("$DB_TYPE$") +getPropVal("$DB_IP$") +getPropVal("$DB_PORT$") +getPropVal("$DB_USER$") +MASKED_PASSWORD +getPropVal("$DB_NAME$") + getPropVal("$DB_LOCATION$") +getPropVal("$DB_INIT$") +getPropVal("$DB_DRIVER$") +getPropVal("$MSSQL_GLOBAL$") +getPropVal("$HTTP_PORT$") +getPropVal("$JETTY_PORT$") +getPropVal("$JAVAWS_HOST$") + getPropVal("$JAVA_WEB_APP_SERVER_AUTO_STOP$") + getPropVal("$EVENT_REPOSITORY_AUTH$") + "Y "+getPropVal("$DB_TYPE$") +getPropVal("$STAGING_DB_IP$") +getPropVal("$STAGING_DB_PORT$") +getPropVal("$STAGING_DB_USER$") +MASKED_PASSWORD +getPropVal("$STAGING_DB_NAME$") +getPropVal("$STAGING_DB_LOCATION$") +" " +getPropVal("$STAGING_DB_INIT$") +getPropVal("$EMAIL_HOSTNAME$") + getPropVal("$EMAIL_PORT$") + getPropVal("$EMAIL_USER$") + MASKED_PASSWORD + getPropVal("$EMAIL_RESPOND$")  +getPropVal("$EMAIL_CC_ADMIN_ADDRESS$") + getPropVal("$COGNOS_DB_HOST$") +getPropVal("$COGNOS_DB_PORT$")  +getPropVal("$COGNOS_DB_NAME$") +getPropVal("$COGNOS_DB_USER$") +MASKED_PASSWORD +getPropVal("$COGNOS_PORT$") + getPropVal("$COGNOS_AUTO_START$")+getPropVal("$CHOSEN_INSTALL_SET$") + MASKED_PASSWORD + getPropVal("$ORACLE_RAC$") + getPropVal("$SECURE_COGNOS_CONNECTION_CONFIGURED$") + getPropVal("$COGNOS_CERTIFICATE_ALIAS$");
            } catch (Throwable ex) {
                // A failure while building the strings is written to CC_STD_ERR and CC_STD_OUT and
                // logged; the method does not return here.
                String stdErr = ex.toString();
                ip.setVariable("CC_STD_ERR", stdErr);
                
                String stdOut = "CCenterInstall: About to execute: " + cmdStringForDisplay.toString();
                ip.setVariable("CC_STD_OUT", stdOut);
                log(stdOut);
            } // catch

            // exec(String) splits the whole line on whitespace, which is why getPropVal encodes
            // spaces as %20 so that each value stays one token.
            if (File.separator.equals("\\")) {
                // Windows
                process = Runtime.getRuntime().exec(cmd + " " + cmdArrayStrForExec);
            } else {
                // Unix
                cmdA[0] = "/bin/sh";
                cmdA[1] = "-c";
                // sh -c takes one script string: the command path in double quotes, then each
                // argument single-quoted by quoteForShell, so shell characters inside values are
                // not interpreted.
                cmdA[2] = "\"" + ip.substitute("$COMMAND_TO_EXECUTE$") + "\" " +  quoteForShell(cmdArrayStrForExec);
                                
                process = Runtime.getRuntime().exec(cmdA);
            }

            // Filled by the reader threads and read only after both threads are joined.
            final StringWriter errWriter = new StringWriter();
            final StringWriter outWriter = new StringWriter();

            // Anonymous inner class to read in errors
            Thread t = new Thread() {
                @Override
                public void run() {
                    // Copies stderr one character at a time until read returns -1 at end of
                    // stream; an IOException just stops the copy, and the stream is always closed.
                    InputStream err = process.getErrorStream();
                    
                    try {
                        int c;
                        
                        while ( (c = err.read()) >= 0) {
                            errWriter.write(c);
                        }
                    } catch (IOException e) {                	
                    } finally {
                        try {
                            err.close();
                        } catch (IOException e) {
                        }
                    }
                   
                }            	
            };

            // Anonymous inner class to read in output
            Thread t2 = new Thread() {
                @Override
                public void run() {
                    // Despite the name err, this reads the process's standard output into
                    // outWriter.
                    InputStream err = process.getInputStream();
                    
                    try {
                        int c;
                        
                        while ( (c = err.read()) >= 0) {
                            outWriter.write(c);
                        }
                    } catch (IOException e) {                	
                    } finally {
                        try {
                            err.close();
                        } catch (IOException e) {
                        }
                    }
                   
                }            	
            };

            // Both pipes are drained at the same time as waitFor runs, so the child cannot block
            // on a full output buffer and never exit.
            t.start();
            t2.start();
            
            process.waitFor();
            // The reader threads are joined so that all remaining output is copied before it is read.
            t.join();
            t2.join();
            // Closes the process's stdin after it has exited; nothing is ever written to it.
            process.getOutputStream().close();
                    
            String stdErr = errWriter.toString();
            String stdOut = outWriter.toString();
            // The numeric exit status as text, e.g. 0 becomes "0"; this is stored even on success.
            String exitCode = new Integer(process.exitValue()).toString();

            // We'll want these for logging
            ip.setVariable("CC_STD_ERR", stdErr);
                
            ip.setVariable("CC_STD_OUT", stdOut);
                
            ip.setVariable("CC_EXIT_CODE", exitCode);
                
            if (process.exitValue() != 0) {

                CustomError error = (CustomError)ip.getService(CustomError.class);
                // The first message points to CCInstall.log in the install's log folder, built
                // with the installer's $/$ separator variable, followed by the captured stdout.
                error.appendError("\r\n\r\n check " + ip.substitute("$USER_INSTALL_DIR$")+ ip.substitute("$/$") + "log" + ip.substitute("$/$") + "CCInstall.log for more details.\r\n\r\n" + stdOut, 97);
                // Uses the masked display string so secrets do not reach the error log.
                error.appendError(cmd + " " + cmdStringForDisplay, 97);
                error.appendError(stdErr, 97);
                error.appendError(stdOut, 97);

                error.setLogDescription("configCC log: ");
                // The script name in the remedial text follows the path separator: ".sh" when it
                // is "/", ".bat" otherwise.
                if (File.separator.equals("/"))
                	error.setRemedialText("An error occurred in configCC.  Re-run configCC.sh" + " to correct.");
                else
                	error.setRemedialText("An error occurred in configCC.  Re-run configCC.bat" + " to correct.");

                error.log();
                
                throw new com.zerog.ia.api.pub.FatalInstallException("configCC failed.");
            } // if
        }
        catch (FatalInstallException e) {
            // Rethrown as is, so that the generic catch below does not wrap it a second time.
            throw e;
        }
        catch (Exception e) {
            // Any other failure, such as an IOException from exec or an InterruptedException while
            // waiting, is stored here and then wrapped; the wrapping message is the same whatever
            // the cause.
            ip.setVariable("CC_STD_ERR", e.toString());

            throw new com.zerog.ia.api.pub.FatalInstallException("Execute Command Custom Code Failed while reading Error Stream");
            
        } // catch


    }

    // Wraps each space separated argument in single quotes for /bin/sh
    private static String quoteForShell(String args) {
        // null stays null; otherwise the result ends with a trailing space.
        if (args == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Splits on runs of spaces and skips the empty token a leading space produces, e.g. " a
        // b" gives "'a' 'b' ".
        for (String arg : args.split(" +")) {
            if (arg.length() == 0) {
                continue;
            }
            // An embedded single quote closes the quoting, adds an escaped quote and reopens it,
            // e.g. O'Neil becomes 'O'\''Neil'.
            sb.append('\'').append(arg.replace("'", "'\\''")).append("' ");
        }
        return sb.toString();
    }

    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.InstallActionDesignerMetaData#getInstallStatusMessage()
     */
    @Override
    public String getInstallStatusMessage() {
        return "Execute Command";
    }

    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.InstallActionDesignerMetaData#getUninstallStatusMessage()
     */
    @Override
    public String getUninstallStatusMessage() {
    		return "Execute Command";
    }

    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeUninstallAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
    }
}
