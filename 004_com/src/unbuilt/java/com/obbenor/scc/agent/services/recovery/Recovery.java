/*
 * Agent service that, when started, replays stored incomplete event notifications through a
 * RecoveryHelper; init, stop and destroy do no work.
 */
package com.obbenor.scc.agent.services.recovery;

import com.obbenor.scc.agent.base.AbstractServiceImpl;

public class Recovery extends AbstractServiceImpl implements RecoveryMBean {
	 	public static void main(String[] args) {
		new Recovery();
	} 
		public String getName()
		  {
		    return "Recovery Service";
		  }

		  public String getServiceId()
		  {
		    return "Recovery Service";
		  }

		  public void initService(String configDir, String fullPathToConfigFile)
		    throws Exception
		  {
		  }

		  public void startService(String serviceDef)
		    throws Exception
		  {
		    System.out.println("Recovery Service - Starting ...");
		    // Each start builds a new helper, which registers the rule service as a listener
		    // again, and the replay finishes before startService returns.
		    RecoveryHelper helper = new RecoveryHelper();
		    helper.retriveEvents();
		    System.out.println("Recovery Service - Completed.");
		  }

		  public void stopService()
		  {
		  }
		  public void destroyService()
		  {
		  }

		  public boolean isStarted()
		  {
		    return getState() == 3;
		  }
		  
}
