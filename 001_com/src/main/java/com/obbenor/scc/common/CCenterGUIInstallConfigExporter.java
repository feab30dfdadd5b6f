/*
 * Runs the export command named by $EXPORT_COMMAND$ during a GUI install and turns its result into
 * a formatted status message. install launches the command through cmd.exe or /bin/sh, drains its
 * error and output streams on two threads and waits for it to exit. It then publishes the captured
 * text and exit code as CC_STD_ERR, CC_STD_OUT and CC_EXIT_CODE. The status message is a coloured
 * headline chosen by the exit code, followed by the sections that createStatusMessage appends. The
 * finally block stores the message in the installer variable named by VALIDATION_STATUS_VARILABLE.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

/**
 * Exports configuration data by running the configured export command.
 *
 */
public class CCenterGUIInstallConfigExporter extends CCInstallAbstractCustomCodeAction {

    /**
     * Static and read by the reader threads, so it is assigned before they start.
     */
    static Process process = null;
    static String commandToExecute = "Not Set";

    public CCenterGUIInstallConfigExporter() {
        super();
        statusMessage = "";
        prefix = "CCenterGUIInstallConfigExporter->";
        // Names the installer variable that install's finally block fills with statusMessage.
        VALIDATION_STATUS_VARILABLE = "$CONFIG_BACKUP_STATUS$";
    }

    /**
     * Performs export of configuration data.
     *
     * @param installerProxy the install proxy
     *
     * @throws InstallException if the installer throws any exception
     */
    public void install(InstallerProxy installerProxy) throws InstallException {
        System.setProperty("GUIInstaller", new String("true"));
        Installer.setInstallAnywhereRunning(true);
        iaProxy = installerProxy;

        // The locals start as null, so if an exception comes before they are filled,
        // createStatusMessage in the catch block skips their sections.
        String stdErr = null;
        String stdOut = null;
        String exitCode = null;
        log("Starting....................................................");
        try {

            commandToExecute =  installerProxy.substitute("$EXPORT_COMMAND$");
            // For a null or blank command, the status message is set and the method returns. The
            // finally block still publishes that message to the status variable.
            if((commandToExecute == null)  || (commandToExecute.trim().length() <= 0))
            {
                statusMessage   = "Invalid export command :"+ commandToExecute;
                return;
            }
            log("COMMAND_TO_EXECUTE : "+commandToExecute);
            // Always empty, so it only adds trailing spaces to the executed command.
            String cmdArray = "";
            String cmd = null;
            String cmdA[] = new String[3];

            // Create an Array of command and arguments to execc format depending on the shell being used.
            if (File.separator.equals("\\")) {
                // On UNIX, cmd is only logged; the array built below is what actually runs there.
                cmd = "cmd.exe /C \"" + commandToExecute + "\" ";
            } else {
                cmd = "/bin/sh -c " + commandToExecute + " ";
            }
            log("cmd is " + cmd);

            if (File.separator.equals("\\")) {
               process=Runtime.getRuntime().exec(cmd + " " + cmdArray);
            } else {
              cmdA[0]="/bin/sh";
              cmdA[1]="-c";
              // sh -c receives this element as a single argument and parses it itself.
              cmdA[2]= "\"" + commandToExecute + "\" " + cmdArray;
              process = Runtime.getRuntime().exec(cmdA);
            }

            final StringWriter errWriter = new StringWriter();
            final StringWriter outWriter = new StringWriter();



            // The two pipes are read at the same time so the child never stalls on a full buffer.
            // A read error goes to p and ends only that reader.
            Thread thread = new Thread() {
                public void run() {
                  InputStream err  = process.getErrorStream();
                    try {
                        int c;
                        while ((c = err.read()) >= 0)
                            errWriter.write(c);
                    } catch (IOException ioe) {
                         p(ioe);
                    }
                }
            };

            Thread thread2 = new Thread() {
              public void run() {
                  InputStream err = process.getInputStream();
                  try {
                      int c;
                      while ((c = err.read()) >= 0)
                          outWriter.write(c);
                  } catch (IOException ioe) {
                       p(ioe);
                  }
              }
            };


            thread.start();
            thread2.start();
            // exitValue may be read only after this wait has returned.
            process.waitFor();
            thread.join();
            thread2.join();
            // The readers are joined above, so the strings hold all of their output.



            stdErr = errWriter.toString();
            stdOut = outWriter.toString();
            exitCode = new Integer(process.exitValue()).toString();

            System.out.println("EnhancedExecuteCommand: StdErr Output: " + stdErr);
            System.out.println("EnhancedExecuteCommand: StdOut Output: " + stdOut);
            System.out.println("EnhancedExecuteCommand: Exit Code    : " + exitCode);

             p("EnhancedExecuteCommand: StdErr Output: " + stdErr);
             p("EnhancedExecuteCommand: StdOut Output: " + stdOut);
            p("EnhancedExecuteCommand: Exit Code    : " + exitCode);

            // Published so later installer steps can read the command's output and exit code.
            installerProxy.setVariable("CC_STD_ERR", stdErr);
            installerProxy.setVariable("CC_STD_OUT", stdOut);
            installerProxy.setVariable("CC_EXIT_CODE", exitCode);

            // log the command output when the command fails
            if (process.exitValue() != 0) {
                log("CC_STD_ERR : " + stdErr );
                log("CC_STD_OUT : " + stdOut);
                log("CC_EXIT_CODE : " + exitCode );
            }

            // A non-zero exit gives a bold red failure headline, and zero gives a bold green
            // success headline. Both end with two line breaks, so the first section in
            // createStatusMessage needs no leading break.
            if (process.exitValue() != 0) {
                statusMessage = "Unable to export Configuration data:" + LINE_BREAK + LINE_BREAK;
                statusMessage = boldAndRed(statusMessage);
            } else {
                statusMessage = "Successfully exported Configuration data." + LINE_BREAK + LINE_BREAK;
                statusMessage = boldAndGreen(statusMessage);
            }
            createStatusMessage(stdErr, stdOut, exitCode);


        } catch (Throwable e) {
            // Any failure, including Errors, overwrites CC_STD_ERR with the exception text.
            installerProxy.setVariable("CC_STD_ERR", e.toString());

            statusMessage = "Unable to export Configuration data:" + LINE_BREAK + LINE_BREAK;
            statusMessage = boldAndRed(statusMessage);
            // Locals still null are skipped here. The message therefore holds the red headline,
            // any output captured before the failure, and then the command and the exception text.
            createStatusMessage(stdErr, stdOut, exitCode);
            statusMessage += LINE_BREAK + "Exception occurred while running " + commandToExecute + ".";
            statusMessage += LINE_BREAK + "Exception :" + e.toString();
            p(statusMessage);
        } finally {
            // Runs on every path, including the invalid-command return, so the status variable
            // always gets the current statusMessage.
            installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, statusMessage);
            // Ends the child if it still runs and closes its streams.
            if (process != null)
                process.destroy();

            log("Ending....................................................");

        }
    }

    /**
     * Appends output, error-output and exit-code sections, each only when non-blank, and always
     * ends with an HTML line break. Example: exit 0 with output "ok" gives the headline, the bold
     * output label, "ok", the bold status label, "0" and then "<br>".
     */
    private  void createStatusMessage(String stdErr, String stdOut, String exitCode) {
        if ((stdOut != null) && (stdOut.toString().trim().length() > 0)) {
            statusMessage += bold("Export Command output message : " )+LINE_BREAK + stdOut + LINE_BREAK;
        }

        if ((stdErr != null) && (stdErr.toString().trim().length() > 0)) {
            statusMessage += LINE_BREAK + bold("Export Command exception message : ") + LINE_BREAK + stdErr + LINE_BREAK;
        }

        if ((exitCode != null) && (exitCode.toString().trim().length() > 0)) {
            statusMessage += LINE_BREAK + bold("Export Command status code : ") + LINE_BREAK + exitCode + LINE_BREAK;
        }

        statusMessage += "<br>";

    }
    /* (non-Javadoc)
    * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
    */

    public void uninstall(UninstallerProxy up) throws InstallException {

    }

    @Override
    public String getInstallStatusMessage() {
        // Fixed text that does not depend on the command.
        return "Executing exportConfig...";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "Executing exportConfig...";
    }

}
