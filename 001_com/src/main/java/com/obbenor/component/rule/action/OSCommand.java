/*
 * Runs an external program as a rule action. execute splits the configured script and parameters
 * into an argument array and adjusts quoting for the platform. When there are no parameters, it
 * passes the event's XML as the only argument. It then starts the program on a new thread, so the
 * caller never waits for the program. The inner OSCommandAsync runs the process and drains its
 * error and output streams through two StreamConsumer threads. It waits for exit, logs the exit
 * code with the script and rule id, then closes the streams and destroys the process.
 */
package com.obbenor.component.rule.action;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.rule.Action;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.management.Notification;

public class OSCommand implements Action
{
    protected static final Logger logger =
        Logger.Factory.getLogger("OSCommand");
    /**
     * osScript holds the program and any leading arguments. osScriptParms, when not null, is
     * appended after one space before the line is split.
     */
    protected String osScript;
    protected String osScriptParms;

    private String actionID;

    /**
     * constructor for this class
     */
    public OSCommand(String id, String osScript)
    {
        this(id, osScript, null);
    }

    /**
     * constructor for this class
         * @param id action id
         * @param osScript script to run
         * @param osScriptParms parameters
     */
    public OSCommand(String id, String osScript, String osScriptParms)
    {
        // A null script is refused here, so each new instance has a program to run. The id and the
        // parameters may be null.
        if(null == osScript)
            throw new IllegalArgumentException("Script can not be null");

        this.osScript = osScript;
        this.osScriptParms = osScriptParms;
        actionID = id;
    }

    /**
     * @see Action#getID()
     */
    @Override public String getID()
    {
        return actionID;
    }

    /**
     * @see Action#execute(Notification)
     */
    @Override
    public void execute(Notification event)
    {
    EventNotification eventNotifcation = null;
    String ruleId = null;

      if (null == osScript) return;

      // Only an EventNotification supplies a rule id and XML. For any other Notification both stay
      // null, and the XML argument is never added.
      if(event instanceof EventNotification)
      {
          eventNotifcation = (EventNotification)event;
          ruleId = getRuleID(eventNotifcation);
      }

      try
      {
        // Example: script run.sh with parameters "a b" c gives three tokens: run.sh, "a b" with
        // its quotes, and c.
        String newCmd = osScript;

                if(osScriptParms != null) newCmd += " " + osScriptParms;

        // getCmdAndParms always returns at least two elements, padding with an empty string when
        // there are no parameters, so the check below can read commandArray[1]. A bare script
        // becomes {script, ""}, which lets the event XML take the empty parameter slot.
        String[] commandArray = getCmdAndParms(newCmd);

                /**
                 * check to see if it is Unix
                 */
        String fileSeparator = Constants.FILE_SEP;
        // A FILE_SEP of "/" is taken to mean Unix. There Runtime.exec hands each array element to
        // the program as one argument with no shell in between, so surrounding quotes would
        // otherwise arrive as literal characters. On other platforms quoted tokens keep their
        // quotes.
        if(fileSeparator.equals("/"))
        {
            for(int i = 0; i < commandArray.length; i++)
            {
                /**
                 * the if condition will check if the input is a double quoted string
                 * and the output will be without the double quotes.
                 */
                     if(commandArray[i].startsWith("\"") && commandArray[i].endsWith("\""))
                     {
                        commandArray[i]=commandArray[i].substring(1,commandArray[i].length()-1);
                     }

            }
        }

        /**
         * With no parameters, the event notification document is
         * sent as the only parameter.
         */
        if(eventNotifcation != null && (commandArray[1].equals("") ||
            commandArray[1]==null)
            && commandArray.length==2)
        {
                /**
                 * enclose the xml within double quotes, except on Unix.
                 */
                commandArray[1]= fileSeparator.equals("/") ? eventNotifcation.toXml() : "\"" + eventNotifcation.toXml()+ "\"";
        }

        // ruleId is set before start, so the new thread sees it. execute returns as soon as the
        // thread starts, so the exit code only reaches the log.
        OSCommandAsync OSC = new OSCommandAsync(commandArray);
        OSC.ruleId = ruleId;
        Thread t = new Thread(OSC);

        t.start();
        }
        catch (Throwable t)
        {
          // Reached for failures before the thread starts, such as while splitting the command or
          // creating the thread. Errors during the process run are logged by OSCommandAsync
          // instead.
          logger.error(new ComponentMessage("CRUL041E", Array.ofString(osScript,ruleId)),t);
        }

    }

    /**
     * Reads the event's "ruleId" string, which execute passes on only for logging.
     */
    public String getRuleID(EventNotification event)
    {
        String ruleID = event.getString("ruleId");

        return ruleID;
    }

    /**
     * @param cmdInput command
     * @return commands in string array
     */
    private String[] getCmdAndParms(String cmdInput)
    {
        // A null command yields {"", ""}, the same two-element shape as a bare command.
        if(cmdInput == null)
        {
            String [] r = new String[]
                          {"", ""};
            return r;
        }

        // The first token is kept even if empty. Later empty tokens, produced by repeated spaces,
        // are dropped. Example: "ls  -l" splits into ls and " -l", then "" (dropped) and "-l",
        // giving {ls, -l}.
        ArrayList returnCmdArray = new ArrayList();
        String [] retArray = breakIntoParms(cmdInput);

        // Initialize it
        returnCmdArray.add(retArray[0]);

        // The loop body runs at least once, so a one-token input still calls breakIntoParms(""),
        // which returns two empty strings and ends the loop.
        do
        {
            retArray = breakIntoParms(retArray[1]);

            if(!retArray[0].equals(""))
            {
                returnCmdArray.add(retArray[0]);
            }
        }
        while(!retArray[1].equals(""));
        if(returnCmdArray.size() == 1)
        {
            returnCmdArray.add("");
        }

        String [] retA = new String[returnCmdArray.size()];
        returnCmdArray.toArray(retA);

        return retA;
    }

    /**
     * Returns {first token, rest}. A token that starts with a double quote runs to the next quote
     * inclusive, so its spaces stay; with no closing quote the whole string is one token.
     * Otherwise the split is at the first space, and that one space is dropped. The rest is ""
     * when nothing follows.
     */
    private String[] breakIntoParms(String cmd)
    {
        String returnArray[] = new String[]
                               {"", ""};
        int i = 0;
        if(cmd.startsWith("\""))
        {
            // i counts from substring(1), so the closing quote sits at i + 1 in cmd and the token
            // ends at i + 2. Example: for "a b" c, i is 3, the token is cmd[0,5) with its quotes,
            // and the rest is " c", whose leading space later becomes a dropped empty token.
            i = cmd.substring(1).indexOf("\"");
            if(i < 0)
            {
                returnArray[0] = cmd;
            }
            else
            {
                returnArray[0] = cmd.substring(0, i + 2);
                // When the closing quote is the last character, i + 3 exceeds the length and the
                // rest stays "". Example: for a five-character "a b", i + 3 is 6.
                if(i + 3 <= cmd.length())
                {
                    returnArray[1] = cmd.substring(i + 2);
                }
            }
        }
        else
        {
            i = cmd.indexOf(" ");
            if(i < 0)
            {
                returnArray[0] = cmd;
            }
            else
            {
                returnArray[0] = cmd.substring(0, i);
                returnArray[1] = cmd.substring(i + 1);
            }
        }
        return returnArray;
    }

    /**
     * class OSCommandAsync
     */
    class OSCommandAsync implements Runnable
    {
        /**
         * The stream and process references are fields so the finally block can close whatever was
         * obtained before a failure. A stream that is still null is only logged as a warning.
         */
        InputStream inputStream = null;
        InputStream errorStream = null;
        OutputStream outputStream = null;
        Process proc = null;
        String [] commandArray = null;
        /**
         * Stays 0 unless waitFor returns.
         */
        int retCode = 0;
        String ruleId = null;

        public OSCommandAsync(String [] cmds)
        {
            commandArray = cmds;
        }

        public int getReturnCode()
        {
            return retCode;
        }

        @Override
        public void run()
        {
          long startt = System.currentTimeMillis();
          try
          {
            Runtime rt = Runtime.getRuntime();
            // With a String array, Runtime.exec starts the program without a shell. A missing
            // program throws here and is logged by the catch below.
            proc = rt.exec(commandArray);

            // any error message?
            errorStream = proc.getErrorStream();
            StreamConsumer errorConsumer = new StreamConsumer(errorStream,"ERR", osScript);

            // any output?
            inputStream = proc.getInputStream();
            StreamConsumer outputConsumer = new StreamConsumer(inputStream,"OUT", osScript);

            // any input?
            outputStream = proc.getOutputStream();

            // Both streams are drained on their own threads while this thread waits, because a
            // process that fills an unread pipe buffer can block and never exit.
            errorConsumer.start();
            outputConsumer.start();

            retCode = proc.waitFor();

            // Joining after waitFor ensures every output line is logged before the exit-code
            // message.
            errorConsumer.join();
            outputConsumer.join();

            logger.info(new ComponentMessage("CRUL040E",  Array.ofString( Integer.toString(retCode),osScript,ruleId)));
          }
          catch (Throwable t)
          {
            logger.error(t);
          }
          finally
          {
            // Each close has its own try, so one failure does not skip the rest. destroy at the
            // end stops the process if it is still running, for example after waitFor was
            // interrupted.
            try {
              if(null != inputStream)
                inputStream.close();
              else
                logger.warn("Not able to close input stream.");
            } catch (Throwable t) {
              logger.error("Error while closing input stream.",t);
            }

            try {
              if(null != errorStream)
                errorStream.close();
              else
                logger.warn("Not able to close error stream.");
            } catch (Throwable t) {
              logger.error("Error while closing error stream.",t);
            }

            try {
              if(null != outputStream)
                outputStream.close();
              else
                logger.warn("Not able to close outputStream.");
            } catch (Throwable t) {
              logger.error("Error while closing output stream.",t);
            }

            try {
              if(null != proc) proc.destroy();
            } catch (Throwable t) {
              logger.error("Error while destroying runtime process.",t);
            }

            // The elapsed time covers start, exit and output draining, and it is logged even when
            // exec failed.
            logger.info("Time taken to run " + osScript + " " +(System.currentTimeMillis() - startt) + " ms");
          }
        }
    }

}
