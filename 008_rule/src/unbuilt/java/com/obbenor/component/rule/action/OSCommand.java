/*
 * Runs an operating-system script as a rule action. execute joins the script with its fixed
 * parameters and splits the result into program and arguments, keeping double-quoted runs
 * together; on systems whose file separator is '/', it strips the quotes from each token. If no
 * arguments remain and the event is an EventNotification, the event's XML becomes the single
 * argument. The process runs on a new thread through the inner Runnable, which starts the stream
 * consumers, waits for the exit code, then closes the streams and destroys the process.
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
	protected static final Logger logger = Logger.Factory.getLogger("OSCommand");
	
	protected String osScript = null;
	protected String osScriptParms = null;
    private String actionID;
	
	public OSCommand(String id, String osScript) {
		this(id, osScript, null);
	}
	
	/**
	 * A null script is rejected here, so every instance has a script; parameters may be null.
	 */
	public OSCommand( String id, String osScript, String osScriptParms) {
		if( null == osScript )
		{
			throw new IllegalArgumentException("Script can not be null");
		}
		this.osScript = osScript;
		this.osScriptParms = osScriptParms;
        actionID = id;
	}

    @Override
    public String getID()
    {
        return actionID;
    }
    
	@Override
	public void execute(Notification event) {
		if( null == osScript ) return;			
		EventNotification eventNotifcation = null;
		String ruleId = null;
		// ruleId is read only from EventNotification events and is used only in log messages; for
		// other notifications it stays null.
		if( event instanceof EventNotification ) {
			eventNotifcation = (EventNotification)event;
			ruleId = eventNotifcation.getString( "ruleId" );
		}
		
		try {
			String newCmd = this.osScript; 
			if (this.osScriptParms != null)
			{
				newCmd += " " + this.osScriptParms;
			}
			String[] commandArray = getCmdAndParms(newCmd);
			String fileSeparator = Constants.FILE_SEP;
			// Runtime.exec with an array passes each element as one argument without a shell, so
			// on '/' systems quotes around a token would otherwise reach the program as literal
			// characters.
			if (fileSeparator.equals("/"))
			{
				for (int i = 0; i < commandArray.length; i++)
				{
					if (commandArray[i].startsWith("\"") && commandArray[i].endsWith("\""))
					{
						commandArray[i] = commandArray[i].substring(1, commandArray[i].length() - 1);
					}
				}
			}
			
			// getCmdAndParms returns at least two entries, so index 1 exists; length 2 with an
			// empty second entry means the script had no arguments.
			if ((commandArray[1].equals("") || commandArray[1] == null) && commandArray.length == 2 && eventNotifcation != null)
            {
				commandArray[1] = "\""+eventNotifcation.toXml()+"\"";
            }
			
			OSCommandAsync OSC = new OSCommandAsync(commandArray);
			// The process runs on its own thread, so execute returns without waiting, and the
			// logged return code is whatever the runnable holds at that moment.
			Thread t = new Thread(OSC);
			t.start();
			logger.info(new ComponentMessage( "CRUL040E"
					                        , Array.ofString(Integer.toString(OSC.getReturnCode()),osScript,ruleId)));
			
			
		} catch( Throwable t ) {
			logger.error(new ComponentMessage( "CRUL041E"
                                             , Array.ofString(osScript,ruleId)),t);
		}
	}

	/**
	 * Peels off one token at a time, dropping empty tokens after the first. Example: "a b" c (with
	 * its quotes) gives token "a b" and rest " c"; " c" gives an empty token, which is dropped,
	 * and rest "c"; "c" gives token c and an empty rest, which ends the loop. The result is ["a
	 * b", c]. A lone command gets an empty string appended, so the array always has two entries.
	 */
	private String[] getCmdAndParms(String cmdInput)
	{
		if (cmdInput == null)
		{
			String[] r = {"",""};
			return r;
		}
		ArrayList returnCmdArray = new ArrayList();
		String [] retArray = breakIntoParms(cmdInput);
		returnCmdArray.add(retArray[0]);
		
		do
		{
			retArray = breakIntoParms(retArray[1]);
			if (!retArray[0].equals("")) returnCmdArray.add(retArray[0]);			
		} while (!retArray[1].equals(""));
		
		if (returnCmdArray.size() == 1) returnCmdArray.add("");
		String[] retA = new String[returnCmdArray.size()];
		returnCmdArray.toArray(retA);
		return retA;
	}
	
	/**
	 * A token that starts with a double quote runs through the next quote inclusive, and the rest
	 * keeps the following space; an unclosed quote makes the whole string the token. Otherwise the
	 * split is at the first space, which is dropped. Empty input yields two empty strings.
	 */
	private String[] breakIntoParms(String cmd)
	{
		String [] returnArray = {"",""};
		
		int i = 0;

		// if the input string begins with a ", then skip the first ", and find the next one.		
		if (cmd.startsWith("\""))
		{
			// i indexes the substring, so the closing quote in cmd is at i + 1 and the token ends
			// at i + 2.
			i = cmd.substring(1).indexOf("\"");
			
			// if there is no closing " in the input string, it looks like the string terminates with no spaces.
			if (i < 0)
				returnArray[0] = cmd;
			else // otherwise, get everything up the closing " and put it into the return array
			{
				returnArray[0] = cmd.substring(0,i + 2);

				// if there is anything else after the closing ", put it in the return array
				if (i+3 <= cmd.length())
					returnArray[1] = cmd.substring(i+2);
			}
		}
		else // otherwise a normal parse of the string is needed and then put it into the return array.
		{
			i = cmd.indexOf(" ");
			if (i < 0)
				returnArray[0] = cmd;
			else
			{
				returnArray[0] = cmd.substring(0,i);
				returnArray[1] = cmd.substring(i+1);
			}
		}
		return returnArray;
	}
	
	class OSCommandAsync implements Runnable 
	{
		InputStream inputStream = null;
		InputStream errorStream = null;
		OutputStream	outputStream = null;
		Process proc = null;
		String[] commandArray = null;
		/**
		 * Written by the worker thread when the process exits; it stays 0 until then, or if
		 * starting the process fails.
		 */
		int retCode = 0;
		
		public OSCommandAsync(String[] cmds)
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
			try
			{
				Runtime rt = Runtime.getRuntime();
				proc = rt.exec(commandArray);
	
	            errorStream = proc.getErrorStream();
				StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", osScript);
				
				inputStream = proc.getInputStream();
				StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", osScript);
	
	            outputStream = proc.getOutputStream();
				
				// Both consumers start before waitFor, so output and error text are handled while
				// the process runs.
				errorConsumer.start();
				outputConsumer.start();
	
				retCode = proc.waitFor();
				// Join the consumer threads so they are done reading
				// before the streams are closed.
				errorConsumer.join();
				outputConsumer.join();
				
			}
			catch(Throwable t)
			{
				// On any failure, each stream is closed in its own try so one failed close does
				// not skip the rest, the process is destroyed if it was created, and the method
				// returns before the normal cleanup.
				try 
				{
					if (null != inputStream)
					{
						inputStream.close();
					}
					else
					{
						logger.warn("Not able to close input stream."); 
					}
				} 
				catch (Throwable t1) 
				{
					logger.error("Error while closing input stream.",t1);
				}

				try 
				{
					if (null != errorStream)
					{
						errorStream.close();
					}
					else
					{
						logger.warn("Not able to close error stream."); 
					}
				} 
				catch (Throwable t1) 
				{
					logger.error("Error while closing error stream.",t1);
				}
				
				try 
				{
					if (null != outputStream)
					{
						outputStream.close();
					}
					else
					{
						logger.warn("Not able to close outputStream."); 
					}
				} 
				catch (Throwable t1) 
				{
					logger.error("Error while closing output stream.",t1);
				}
				
				// Destroy the process
				try 
				{
					if (null != proc) 
					{
						proc.destroy();
					} 
				} 
				catch (Throwable t1) 
				{
					logger.error("Error while destroying runtime process.",t1);
				}
				return;
			}
			
			// Normal path: the process has exited and the consumers have been joined, so the
			// streams can be closed and the finished process destroyed.
			try 
			{
				if (null != inputStream)
				{
					inputStream.close();
				}
				else
				{
					logger.warn("Not able to close input stream."); 
				}
			} 
			catch (Throwable t) 
			{
				logger.error("Error while closing input stream.",t);
			}

			try 
			{
				if (null != errorStream)
				{
					errorStream.close();
				}
				else
				{
					logger.warn("Not able to close error stream."); 
				}
			} 
			catch (Throwable t) 
			{
				logger.error("Error while closing error stream.",t);
			}
			
			try 
			{
				if (null != outputStream)
				{
					outputStream.close();
				}
				else
				{
					logger.warn("Not able to close outputStream."); 
				}
			} 
			catch (Throwable t) 
			{
				logger.error("Error while closing output stream.",t);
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
				logger.error("Error while destroying runtime process.",t);
			}
		}
	}
}
