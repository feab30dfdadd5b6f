/*
 * Management view of the deployment settings: DeploymentService implements each getter, returning
 * the value parsed from its XML at startService or that setting's default.
 */
package com.ibm.admincenter.deployment;

import com.obbenor.scc.common.interfaces.IBasicService;

public interface DeploymentServiceMBean extends IBasicService {

	public int getOSAEventPollingInterval();

	public int getLastOSAPollingInterval();

	public int getBatchSize();

	public int getFailurePercentage();

	public int getDeploymentJobPollingInterval();

	public int getAgentRestCallMaxNumberOfTime();
	
	public int getAgentRestCallTimeInterval();

	public int getLastOSARecivedTimeDifferenceToMarkJobFailed();


}
