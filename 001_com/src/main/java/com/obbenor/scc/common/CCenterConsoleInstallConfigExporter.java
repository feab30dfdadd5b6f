/*
 * Runs the installer-supplied export command during a console-mode install and reports what it
 * printed. executeConsoleAction checks the installer mode, stores a timestamp variable, resolves
 * $EXPORT_COMMAND$ and launches it through cmd.exe or /bin/sh. It drains the child's error and
 * output streams on two threads while waiting for it to exit. The captured text and exit code are
 * published as installer variables. Once the command step is reached, the finally block passes
 * them, with any exception text, to createStatusMessage and displays the result. The remaining
 * methods print prefixed or plain messages to the installer's out, log or err streams when a
 * console proxy exists.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CCenterConsoleInstallConfigExporter extends CustomCodeConsoleAction {

    /**
     * cmdToRun is still empty when actionDescription is initialised, so actionDescription is fixed
     * at "Running " and both status-message getters return that text.
     */
    String cmdToRun = "";
    String actionDescription = "Running " + cmdToRun;
    String statusMessage = "";

    // Prefix prepended to debug, log and error messages
    String prefix = "CCenterConsoleInstallConfigExporter->";

    /**
     * Static, so the last resolved export command is shared by every instance of this action.
     */
    static String commandToExecute = "Not Set";

    /**
     * Variable name, in the installer's $NAME$ form, that executeConsoleAction fills with the run
     * timestamp.
     */
    String CURRENT_TIME = "$CURRENT_TIME$";
    /**
     * Puts a dash only after the day; hours, minutes, seconds and milliseconds run together, so a
     * formatted value is 20 characters long.
     */
    public static final transient String CURRENT_TIME_FORMAT_STRING = "yyyy-MM-dd-HHmmssSSS";

    /**
     * Static and read by the two reader threads in executeConsoleAction, so it must be assigned
     * before those threads start; each run resets it to null first.
     */
    static Process process = null;
    static String installDir = null;

    /**
     * Fetched once from the console proxy's service lookup in the constructor.
     */
    ConsoleUtils consoleUtil = null;

    public CCenterConsoleInstallConfigExporter() {
        super();
        consoleUtil = (ConsoleUtils)consoleProxy.getService(ConsoleUtils.class);

    }

    public String getInstallStatusMessage() {
        return actionDescription;
    }

    public String getUninstallStatusMessage() {
        return actionDescription;
    }

    @Override
    public String getTitle() {
        // Falls back to the built-in title when substituting $CONFIG_DATA_BACKUP_TITLE$ yields an
        // empty string.
        String title = consoleProxy.substitute("$CONFIG_DATA_BACKUP_TITLE$");
        if (title.length() == 0) title = "Configuration Data Backup";
        return title;

    }

    /**
     * Formats the current time with CURRENT_TIME_FORMAT_STRING. If formatting throws, the error is
     * printed and null is returned, and that null becomes the $CURRENT_TIME$ value.
     */
    private String getFormattedDate() {
        String currentTime = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(CURRENT_TIME_FORMAT_STRING);

            // This will give formated date and time...
            currentTime = dateFormat.format(new Date());

        } catch (Throwable t) {
            t.printStackTrace();
            System.out.println(t.getMessage());
        }

        return currentTime;
    }

    /**
     * Per-run results that createStatusMessage reads; any of them stays null if its step did not
     * complete.
     */
    String exceptionMsg = null;
    String stdErr = null;
    String stdOut = null;
    String exitCode = null;

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        display("Starting Configuration Data Backup ...");
        // The start message is shown before the mode check, so non-console runs print it and then
        // return without building a status message.
        String installerMode = consoleProxy.substitute("$INSTALLER_UI$");
        display("CCenterConsoleInstallConfigExporter executeConsoleAction ..." + installerMode);
        if (!installerMode.equalsIgnoreCase("console")) {
            // The command runs only in console mode
            return;
        }
        Installer.setInstallAnywhereRunning(true);

        display("CCenterConsoleInstallConfigExporter executeConsoleAction Installer.setInstallAnywhereRunning...");


        // set your $CURRENT_TIME variable
        consoleProxy.setVariable(CURRENT_TIME, getFormattedDate());

        // Fields and statics survive between invocations, so they are cleared here; otherwise an
        // earlier run's output would reappear in this run's status message.
        exceptionMsg = null;
        stdErr = null;
        stdOut = null;
        exitCode = null;
        statusMessage = "";
        process = null;
        try {
            commandToExecute = consoleProxy.substitute("$EXPORT_COMMAND$");
            // A null or whitespace-only command returns at once, but the finally block still runs.
            // With every capture still null, statusMessage ends as just "Invalid export command :"
            // plus the command, and that text is displayed.
            if ((commandToExecute == null) || (commandToExecute.trim().length() <= 0)) {
                statusMessage = "Invalid export command :" + commandToExecute;
                return;
            }
            display("Running export command ... : "  + commandToExecute);
            // Always empty here, so appending it only adds trailing spaces to the executed
            // command.
            String cmdArrayStrForExec = "";
            String cmd = null;
            String cmdA[] = new String[3];
            // Windows is detected by the backslash file separator. The cmd string built in the
            // UNIX branch is only displayed, because that branch executes the cmdA array instead.
            if (File.separator.equals("\\")) {
                cmd = "cmd.exe /C \"" + commandToExecute + "\" ";
                display("Windows Command cmd... : " + cmd);
            } else {
                cmd = "/bin/sh -c " + commandToExecute + " ";
                display("UNIX Command cmd... : " + cmd);
            }

            final StringWriter errWriter;
            final StringWriter outWriter;

            if (File.separator.equals("\\")) {
                // Runtime.exec(String) splits this single string on whitespace into the program
                // and its arguments.
                process = Runtime.getRuntime().exec(cmd + " " + cmdArrayStrForExec);
                display("Windows Command Runtime.getRuntime().exec(cmd  cmdArrayStrForExec)");
            } else {
                // The array form hands the third element to sh -c as one argument, and the shell
                // does its own parsing of it.
                cmdA[0]="/bin/sh";
                cmdA[1]="-c";
                cmdA[2]= "\"" + commandToExecute + "\" " + cmdArrayStrForExec;
                display("UNIX Command cmdA[2]... : " + cmdA[0] + " " + cmdA[1] + " " + cmdA[2]);
                process = Runtime.getRuntime().exec(cmdA);
                display("UNIX Command Runtime.getRuntime().exec(cmdA)");
            }

            errWriter = new StringWriter();
            outWriter = new StringWriter();



            // Standard error and standard output are drained on separate threads so the child
            // cannot stall on a full pipe while waitFor blocks. Each reader copies bytes until end
            // of stream.
            Thread thread = new Thread() {
                public void run() {
                  InputStream err = process.getErrorStream();
                    try {
                        int c;
                        while ((c = err.read()) >= 0)
                            errWriter.write(c);
                    } catch (IOException ioe) {
                        display(" process.getErrorStream() " + ioe.getMessage());

                    }
                }
            };

            // Same loop for standard output; a read error is displayed and ends only this reader.
            Thread thread2 = new Thread() {
                public void run() {
                    InputStream err = process.getInputStream();
                    try {
                        int c;
                        while ((c = err.read()) >= 0)
                            outWriter.write(c);
                    } catch (IOException ioe) {
                        display(" process.getInputStream() " + ioe.getMessage());

                    }
                }
            };

            thread.start();
            thread2.start();

            display("Befor process.waitFor()");
            process.waitFor();
            display("After process.waitFor()");
            // The readers are joined so all of their output is in the strings below.
            thread.join();
            thread2.join();

            stdErr = errWriter.toString();
            stdOut = outWriter.toString();
            // exitValue is valid here because waitFor has already returned.
            exitCode = new Integer(process.exitValue()).toString();

            System.out.println("EnhancedExecuteCommand: StdErr Output: " + stdErr);
            System.out.println("EnhancedExecuteCommand: StdOut Output: " + stdOut);
            System.out.println("EnhancedExecuteCommand: Exit Code    : " + exitCode);

            // Published so later installer steps can read the command's output and exit code.
            consoleProxy.setVariable("CC_STD_ERR", stdErr);
            consoleProxy.setVariable("CC_STD_OUT", stdOut);
            consoleProxy.setVariable("CC_EXIT_CODE", exitCode);

            if (process.exitValue() != 0) {
            }

        } catch (Throwable e) {
            // Catches Errors too. The exception type and message are kept for the status message.
            exceptionMsg = e.toString();
            // waitFor and join clear the thread's interrupt flag when they throw, so the flag is
            // set again for code further up the stack.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return;
        } finally {
            // Runs after success, after a caught failure and after the invalid-command return. The
            // streams are closed and the child destroyed only when a process was started.
            if (process != null) {
                closeQuietly(process.getOutputStream());
                closeQuietly(process.getInputStream());
                closeQuietly(process.getErrorStream());
                process.destroy();
            }

            display("Configuration Data Export Completed with following messages ...");
            // createStatusMessage reads the exceptionMsg field rather than a parameter, so
            // exception text from the catch block is included.
            createStatusMessage(stdErr,stdOut,exitCode);
            display(statusMessage);
        }
    }
    /**
     * Separator placed around every section that createStatusMessage appends.
     */
    public String LINE_BREAK = Util.LINE_SEP;
 /**
  * Appends up to four sections to statusMessage in the order output, error output, exit code,
  * exception, skipping any that is null or blank. Example: stdout "done", empty stderr, exit 0 and
  * no exception add an output block holding "done" and a status-code block holding "0".
  */
 private  void createStatusMessage(String stdErr, String stdOut, String exitCode) {
        if ((stdOut != null) && (stdOut.toString().trim().length() > 0)) {
            statusMessage += LINE_BREAK + "Export Command output messages :" + LINE_BREAK+"--------------------------------"+LINE_BREAK + stdOut + LINE_BREAK;
        }

        if ((stdErr != null) && (stdErr.toString().trim().length() > 0)) {
            statusMessage += LINE_BREAK + "Export Command exception messages :" + LINE_BREAK+"-----------------------------------" + LINE_BREAK + stdErr + LINE_BREAK;
        }

        if ((exitCode != null) && (exitCode.toString().trim().length() > 0)) {
            statusMessage += LINE_BREAK + "Export Command status code : " + LINE_BREAK+"----------------------------" + LINE_BREAK + exitCode;
        }

        if ((exceptionMsg != null) && (exceptionMsg.toString().trim().length() > 0)) {
            statusMessage += LINE_BREAK + "Additional Messages: " + LINE_BREAK+"--------------------" + LINE_BREAK + exceptionMsg;
        }
    }

    /**
     * Swallows IOException so that failing to close one process stream does not stop the other
     * closes or process.destroy.
     */
    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Changes the text that debug, log, err and p prepend to every message.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Holds the text built by the most recent executeConsoleAction run.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void printUsingConsoleUtil(String msg) {
    }

    /**
     * Adds the prefix and prints the message to the installer's standard output when a console
     * proxy is present, then passes the prefixed text to printUsingConsoleUtil.
     */
    public void debug(String msg) {
        // enclose the message with prefix tag
        msg = prefix + msg;

        // check installer console
        if (consoleProxy != null) {

            // write into the installer console
            IASys.out.println(msg);

        }
        // write to console util
        printUsingConsoleUtil(msg);
    }

    /**
     * Concatenating with the prefix turns msg into a String before the cast, so the cast cannot
     * fail.
     */
    public void debug(Object msg) {
        // enclose the message with prefix tag
        msg = prefix + msg;

        // check installer console
        if (consoleProxy != null) {

            // write into the installer console
            IASys.out.println(msg);

        }
        // write to console util
        printUsingConsoleUtil((String) msg);
    }

    /**
     * Same as debug, but writes to the installer log stream.
     */
    public void log(String msg) {
        // enclose the message with prefix tag
        msg = prefix + msg;

        // check installer console
        if (consoleProxy != null) {

            // write into the installer console
            IASys.log.println(msg);

        }
        // write to console util
        printUsingConsoleUtil(msg);

    }

    public void log(Object msg) {
        // enclose the message with prefix tag
        msg = prefix + msg;

        // check installer console
        if (consoleProxy != null) {

            // write into the installer console
            IASys.log.println(msg);

        }
        // write to console util
        printUsingConsoleUtil((String) msg);
    }

    /**
     * Same pattern, but writes to the installer error stream.
     */
    public void err(String msg) {
        // enclose the message with prefix tag
        msg = prefix + msg;

        // check installer console
        if (consoleProxy != null) {

            // write into the installer console
            IASys.err.println(msg);

        }
        // write to console util
        printUsingConsoleUtil(msg);

    }

    public void err(Object msg) {
        // enclose the message with prefix tag
        msg = prefix + msg;

        // check installer console
        if (consoleProxy != null) {

            // write into the installer console
            IASys.err.println(msg);

        }
        // write to console util
        printUsingConsoleUtil((String) msg);
    }

    /**
     * Behaves like debug(String): the prefixed message goes to the installer's standard output.
     */
    public void p(String msg) {
        // enclose the message with prefix tag
        msg = prefix + msg;

        // check installer console
        if (consoleProxy != null) {

            // write into the installer console
            IASys.out.println(msg);

        }
        // write to console util
        printUsingConsoleUtil(msg);

    }

    /**
     * Prints count dashes and then a newline, so a count of zero or less prints only the newline.
     * Prints nothing without a console proxy.
     */
    public void dash(int count) {
        // check installer console
        if (consoleProxy != null) {
            // write into the installer console
            for (int i = 0; i < count; i++)
                IASys.out.print("-");
            IASys.out.println("");
        }
    }

    /**
     * Unlike the other printers, display adds no prefix and does not call printUsingConsoleUtil.
     */
    public void display(String msg) {

        // check installer console
        if (consoleProxy != null) {

            // write into the installer console
            IASys.out.println(msg);

        }
    }

    public void p(Object msg) {
        // enclose the message with prefix tag
        msg = prefix + msg;

        // check installer console
        if (consoleProxy != null) {

            // write into the installer console
            IASys.out.println(msg);

        }
        // write to console util
        printUsingConsoleUtil((String) msg);
    }

    public static void main(String[] args) {}
}
