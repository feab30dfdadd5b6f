/*
 * Runs the agent's Recovery Service. When started while the Controller reports itself active, it
 * has RecoveryHelper resend stored incomplete events; otherwise start does nothing. Init, stop and
 * destroy are empty.
 */
package com.obbenor.scc.agent.services.recovery;

import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;

public class Recovery extends AbstractServiceImpl implements RecoveryMBean
{
	/**
	 * Only constructs the service, with no init or start call.
	 */
	public static void main(String[] args)
	{
		new Recovery();
	}

	@Override
	public String getName()
	{
		return "Recovery Service";
	}

	@Override
	public String getServiceId()
	{
		return "Recovery Service";
	}

	@Override
	public void initService(String configDir, String fullPathToConfigFile) throws Exception
	{
	}

	@Override
	public void startService(String serviceDef) throws Exception
	{
		Controller controller = Controller.getInstance();

		// Recovery runs only on an active controller; an inactive one skips it without logging.
		if (controller.isActive())
		{
			System.out.println("Recovery Service - Starting ...");
			RecoveryHelper recoveryHelper = new RecoveryHelper();
			recoveryHelper.retriveEvents();
			System.out.println("Recovery Service - Completed.");
		}
	}

	@Override
	public void stopService()
	{
	}

	@Override
	public void destroyService()
	{
	}

	@Override
	public boolean isStarted()
	{
		return this.getState() == 3;
	}
}
