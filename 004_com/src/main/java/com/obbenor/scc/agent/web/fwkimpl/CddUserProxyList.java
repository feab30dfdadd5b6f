/*
 * Fetches user proxy configuration for one server from the Control Center agent and wraps each
 * entry as a CddUserProxy held in an internal list. getUserProxyList first asks the agent to synch
 * the server, then polls the resulting job once a second until it reports complete. It then reads
 * the config objects and appends them to the list, which getUserProxy and getCount read
 * afterwards.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.UserProxy;
import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;

public class CddUserProxyList {

	CddUserProxyList (SCUIContext uiContext) {
		_uiContext = uiContext;
	}
	
	/**
	 * Returns null when index is at or past the end, e.g. index 3 with 3 entries held.
	 */
	public CddUserProxy getUserProxy(int index) {
		if (index + 1 > _userProxyList.size()) return null;
		return _userProxyList.get(index);
	}
	
	public int getCount() {
		return _userProxyList.size();
	}
	
	public void getUserProxyList(String server) throws Exception {
		UserProxy ccProxies[ ] = null;
		ArrayList proxyList = new ArrayList();
		String jobMsg = null;
		try {
			ControlCenterProxy ccpi = ControlCenterProxy.getInstance();

			// A missing job ID, job or job summary only sets jobMsg, and the config objects are
			// still read afterwards either way.
			JobID jobid = ControlCenterProxy.getAgent().synch(server, 5);			
		    if (jobid != null) {
    			CCJob ccJob = ccpi.getJob(jobid.toString());
    			if (ccJob != null) {
    				JobSummary myJob = null;
    				myJob = ccJob.getJob();
    				if (myJob != null) {
    					boolean done = false;
    					// Sleeps one second between checks of isComplete; an interrupt during the
    					// sleep ends up in the catch block below.
    					while (!done) {
			                if (myJob.isComplete()) {
			                	done = true;
			                } else {
			                	Thread.sleep(1000);
			                }
    					}
    				} else {
    					jobMsg = " synch Job == null, JobID: " + jobid.toString();
    				}
    			} else {
    				jobMsg = " synch CCJob == null, JobID: " + jobid.toString();
    			}
		    } else {
		    	jobMsg = " synch JobID == null";
		    }
			proxyList =
	            (ArrayList) ControlCenterProxy.getAgent().getConfigObjects(server, 5);
			ccProxies = (UserProxy[])proxyList.toArray(new UserProxy[0]);
			// Entries are appended, so a second call adds to those already held rather than
			// replacing them.
			for (int i=0; i<proxyList.size(); i++) {
				CddUserProxy ccdUserProxy = new CddUserProxy(ccProxies[i], server);
				_userProxyList.add(ccdUserProxy);
			}
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			// Any failure is printed and passed to the caller, and an interrupted wait keeps the
			// thread's interrupt status.
			System.out.println("e: " + e.getMessage());
			throw e;
		}
	}
	
	private int addUserProxy(CddUserProxy cddUserProxy) {
		int nRet = 0;
		_userProxyList.add(cddUserProxy);
		return nRet;
	}
	
	private int removeUserProxy(int index) {
		int nRet = 0;
		_userProxyList.remove(index);
		return nRet;
	}

	private SCUIContext _uiContext;
	private ArrayList<CddUserProxy> _userProxyList = new ArrayList<CddUserProxy>();
}
