/*
 * Ends the progress display started by IndeterminateConsole. It sets the shared exit flag to
 * "true", then polls every 125 ms until the progress thread resets the flag to "false", so the end
 * message is printed before the installer goes on.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

public class IndeterminateConsoleStopAction extends CustomCodeConsoleAction {

	private static final String actionDescription = "Stopping Indeterminate Console Progress";
	
	private static final int sleepInterval = 125;
	
	public void stopIndeterminateProgress(){
		
		String installerMode = consoleProxy.substitute("$INSTALLER_UI$");
		// Outside console UI mode it returns at once. The flag has still been set to "true" by
		// executeConsoleAction.
		if(!installerMode.equalsIgnoreCase("console")) // In silent mode there will not have Indeterminate console panel
			return;
			
		consoleProxy.setVariable("$INDETERMINATE_CONSOLE_EXIT_FLAG$", "true");
		
		// This can block for up to one 15-second sleep of the progress thread, and it only ends
		// once that thread writes "false".
		while(consoleProxy.substitute("$INDETERMINATE_CONSOLE_EXIT_FLAG$").equalsIgnoreCase("true")) {
			try {
				Thread.sleep(sleepInterval);
			} catch (Exception e) {
			}
		}
		consoleProxy.setVariable("$INDETERMINATE_CONSOLE_EXIT_FLAG$", "true");
	}
	
	public String getInstallStatusMessage() {
		return actionDescription;
	}
	
	public String getUninstallStatusMessage() {
		return actionDescription;
	}
	
	@Override
	public void executeConsoleAction() throws PreviousRequestException {
		consoleProxy.setVariable("$INDETERMINATE_CONSOLE_EXIT_FLAG$", "true");
		stopIndeterminateProgress();
	}


}
