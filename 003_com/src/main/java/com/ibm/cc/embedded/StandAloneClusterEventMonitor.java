package com.ibm.cc.embedded;

import com.ibm.cc.model.ControlCenterUser;

/**
 * Stand alone cluster event monitor.
 * 
 */
public class StandAloneClusterEventMonitor extends ClusterEventMonitor
{
	/**
	 * We should be running as a control center user, establish the user.  In the case
	 * of the stand alone test, we don't have a user to set.
	 */
	protected void establishCurrentUser(ControlCenterUser userThatTriggeredTheEvent)
	{
	}
}
