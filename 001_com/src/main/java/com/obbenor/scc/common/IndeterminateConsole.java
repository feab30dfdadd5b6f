/*
 * Installer console action that prints a message and starts a background thread. The thread prints
 * a dot every 15 seconds while the installer variable $INDETERMINATE_CONSOLE_EXIT_FLAG$ reads
 * "false". The flag is set to "false" before the thread starts, so a leftover "true" does not end
 * the loop at once. IndeterminateConsoleStopAction sets the flag to "true". The thread then prints
 * the end message and resets the flag to "false", which is the signal the stop action waits for.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

public class IndeterminateConsole extends CustomCodeConsoleAction {
	
	/**
	 * In milliseconds. This also bounds how long a stop request waits before the end message
	 * appears.
	 */
	private static final int sleepInterval = 15000; // 15 sec
	
	String endMessage = "Uninstall of previous version library files is done. ";
	
	public class IndeterminateConsoleProgressIndicator implements Runnable{
		
		CustomCodeConsoleProxy ip;
		
		public IndeterminateConsoleProgressIndicator(CustomCodeConsoleProxy ip) {
			this.ip = ip;
		};

	    public void run(){
	    	
	    	// The flag is re-read through the proxy on each pass, so a change made by another
	    	// action ends the loop after at most one sleep.
	    	while(consoleProxy.substitute("$INDETERMINATE_CONSOLE_EXIT_FLAG$").equalsIgnoreCase("false")) {
	    		IASys.out.print(".");
	    		try {
	    			Thread.sleep(sleepInterval);
				} catch (Exception e) {
				}
	    	}
	    	IASys.out.println();    	
	    	IASys.out.println(endMessage);
	    	
	    	// Reset variables
	    	consoleProxy.setVariable("$INDETERMINATE_CONSOLE_EXIT_FLAG$", "false");
	    	
	    }
	}

	@Override
	public void executeConsoleAction() throws PreviousRequestException {
		
		String message1 = consoleProxy.substitute("$INDETERMINATE_CONSOLE_MESSAGE1$");
		String message2 = consoleProxy.substitute("$INDETERMINATE_CONSOLE_MESSAGE2$");
		
		// When the first message is empty, both messages fall back to defaults, replacing any
		// second message that was set.
		if (message1.length() == 0) {
			message1 = "Unstalling previous version library files. ";
			message2 = "Please wait...";
		}
		
		ConsoleUtils cu = (ConsoleUtils)consoleProxy.getService(ConsoleUtils.class);
		
		cu.wprintln(message1 + " " + message2);
		cu.wprintln("");
		
		// set initial exit flag to false
		consoleProxy.setVariable("$INDETERMINATE_CONSOLE_EXIT_FLAG$", "false");
		
		// Start the progress indicator
		new Thread(new IndeterminateConsoleProgressIndicator(consoleProxy)).start();
		
	}
	
	public String getTitle() {
		
		String title = consoleProxy.substitute("$INDETERMINATE_CONSOLE_TITLE$");
		
		if (title.length() == 0)
			title = "Previous Version Library Files Removal";
		
		return title;
	}

}
