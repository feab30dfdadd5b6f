/*
 * Wraps a TrapService for sending a JMX Notification as a trap; the service reference sits in a
 * static field shared by every generator.
 */
package com.obbenor.scc.agent.services.action;

import javax.management.Notification;

public class TrapGenerator {

	private static TrapService trapService = null;

	public TrapGenerator(TrapService trapService) {
		this.trapService = trapService;
	}

	public void sendTrap( Notification notif )
	{
	}
}
