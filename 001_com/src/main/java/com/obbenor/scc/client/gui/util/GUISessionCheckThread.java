package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

/**
 * Background thread for periodically checking that the login session is still valid.
 */

public class GUISessionCheckThread extends Thread
{
	private static final Logger   logger = Logger.Factory.getLogger(GUISessionCheckThread.class);
	/**
	 * In milliseconds: 30 * 1000 = 30 seconds between checks.
	 */
	private int          rest      = 30 * 1000;
	private String loginId;
	private String sessionId;
	private ControlCenterProxy cc;

	public GUISessionCheckThread(String loginId, String sessionId)
	{
		this.loginId = loginId;
		this.sessionId = sessionId;

		cc = ControlCenterProxy.getInstance();
	}


	public void run()
	{

		while (true)
		{
			// Pause for the set interval (30 seconds)
			try
			{
				sleep(rest);
			}
			catch (InterruptedException ie)
			{
				// An interrupt is only logged, and the loop goes on.
				logger.error(ie);
			}

			//bypass if performing reconnect
			try {
				// Skipped while a reconnect worker runs. A failed check is only logged.
				if (!(GUIConnectionUtils.getRunningReconnect())) {
					cc.checkLoginSessionValid(loginId,sessionId);
				}
			}
			catch (CCException ex)
			{
				logger.error(ex);
			}
		} //end of while true loop

	} //end of run



}
