/*
 * Default UniversalAgent behind UniversalAgentSkeleton's no-argument constructor, so each SOAP
 * call reaching that skeleton is answered by the matching method here.
 */
package com.obbenor.scc.agent.services.node.universal.axis;

import java.rmi.RemoteException;

public class UniversalAgentImpl implements UniversalAgent {

    public ActivityRecord[] getStats(ActivityRequest request) throws RemoteException, NodeServiceException {
        return null;
    }

    public ProcessStatus[] getCurrentActivity() throws RemoteException, NodeServiceException {
        return null;
    }

    public Health getHealth() throws RemoteException, NodeServiceException {
        return null;
    }

    public String[] getLicense() throws RemoteException, NodeServiceException {
        return null;
    }
}
