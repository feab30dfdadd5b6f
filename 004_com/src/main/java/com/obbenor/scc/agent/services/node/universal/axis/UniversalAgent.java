/*
 * Remote contract for four agent queries: activity records for a request, current process
 * statuses, health and license strings; each may throw RemoteException or NodeServiceException.
 */
package com.obbenor.scc.agent.services.node.universal.axis;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface UniversalAgent extends Remote {

	public ActivityRecord[] getStats(ActivityRequest request) throws RemoteException, NodeServiceException;
	public ProcessStatus[] getCurrentActivity() throws RemoteException, NodeServiceException;
	public Health getHealth() throws RemoteException, NodeServiceException;
	public String[] getLicense() throws RemoteException, NodeServiceException;
}
