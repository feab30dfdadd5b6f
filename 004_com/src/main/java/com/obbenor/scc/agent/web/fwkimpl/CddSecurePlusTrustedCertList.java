/*
 * Holds the trusted certificates configured on one server connection and sends additions and
 * changes to that server through the Control Center agent. The constructor runs a synch job, waits
 * for it to finish, then fetches the config objects and wraps each one in a
 * CddSecurePlusTrustedCert. addCert and update check the local list by label, submit a create or
 * update job, and read its return code and message through retrieveJobMsg. The local list changes
 * only when that code is 4 or less. The latest job text is kept in jobMsg and copied, with a
 * prefix, into createMsg or updateMsg for callers.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.SecurePlusTrustedCert;

import java.util.ArrayList;
import java.util.Date;

public class CddSecurePlusTrustedCertList {
	private String serverName = "";
	private String jobMsg = "";
	private String createMsg = "";
	private String updateMsg = "";
	
	private ArrayList<CddSecurePlusTrustedCert> certList = new ArrayList<CddSecurePlusTrustedCert>();
	
	/**
	 * Used by retrieveJobMsg and getSyncJobMsg to look up a submitted job by its ID string.
	 */
	protected ControlCenterProxy ccpi = ControlCenterProxy.getInstance();

	public CddSecurePlusTrustedCertList(CddConnection conn) {
		serverName = conn.getName();
		
		getAvailableTrustedCertsFromCC();
	}
	
	/**
	 * Rejects a label that matches any cached entry's label before any job is sent; the return
	 * code comes from the create job.
	 */
	public int addCert(CddSecurePlusTrustedCert cddCert) throws Exception {
		int rc;
		SecurePlusTrustedCert cert = cddCert.getCert();
		
		for (int i = 0; i < certList.size(); ++i) {
			if (cert.getParmValues("trusted.cert.label").get(0).equals(certList.get(i).getId())) {
				throw new Exception("Can't add Trusted Certificate, already exited on Connection");
			}
		}
		rc = create(cert);
		// Return codes of 4 or less count as accepted and add the wrapper to the cache; a higher
		// code leaves the cache unchanged and is only returned.
		if (rc <= 4) {
			certList.add(cddCert);
		} 	
		return rc;
	}
	
	/**
	 * Only the upper bound is checked here.
	 */
	public CddSecurePlusTrustedCert get(int index) throws Exception {
		if (index >= certList.size())
			throw new Exception("Get Trusted Certificate index out of bound");
		return certList.get(index);
	}

	/**
	 * Looks up by label (getId) and returns the first match; getIndexById below does the same
	 * search but returns the position.
	 */
	public CddSecurePlusTrustedCert get(String id) throws Exception {
		boolean matched = false;
		int index = 0;
		for (int i = 0; i < certList.size(); ++i) {
			if (id.equals(certList.get(i).getId())) {
				matched = true;
				index = i;
				break;
			}
		}
		if (!matched)
			throw new Exception("Get Trusted Certificate name not found: " + id);
		return certList.get(index);
	}

	public int getIndexById(String id) throws Exception {
		boolean matched = false;
		int index = 0;
		for (int i = 0; i < certList.size(); ++i) {
			if (id.equals(certList.get(i).getId())) {
				matched = true;
				index = i;
				break;
			}
		}
		if (!matched)
			throw new Exception("Get Trusted Certificate name not found: " + id);
		return index;
	}


	/**
	 * The entry must already be cached under the same label; the job is sent only after that check
	 * passes.
	 */
	public int update(CddSecurePlusTrustedCert  cddCert) throws Exception {
		int rc;
		// make sure that object exists
		int index = 0;
		boolean matched = false;					
		for (int i = 0; i < certList.size(); ++i) {
			if (cddCert.getId().equals(certList.get(i).getId())) {
				matched = true;
				index = i;
				break;	
			}		
		}
		if(!matched)
			throw new Exception("Update trusted certificate no such cert: " + cddCert.getId());
		rc = update(cddCert.getCert());
		if (rc <= 4) {
			// Replaces the entry at the same position, so the order of the list stays stable
			// across updates.
			certList.remove(index);
			certList.add(index, cddCert);
		} 	
		return rc;

	}
	
	public int size() {
		return certList.size();
	}
	
	public String getCreateMsg() {
		return createMsg;
	}
	
	public String getUpdateMsg() {
		return updateMsg;
	}
		
	/**
	 * Sends a create job for a single server, this connection's, and turns the job's outcome into
	 * the return code and createMsg.
	 */
	private int create(SecurePlusTrustedCert cert) throws Exception {
		ArrayList<String> serverList = new ArrayList<String>();
		JobID jobId = null;
		@SuppressWarnings("deprecation")
		Date time = new Date();
		serverList.add(getServerName());
		
		int rc = 0;
		jobId = ControlCenterProxy.getAgent().create(serverList, cert, 0,
                false, time);

		rc = retrieveJobMsg(jobId); 
		setCreateMsg(getJobMsg());
		return rc;
	}



	private String getServerName() {
		return serverName;
	}
	
	private void setJobMsg(String msg) {
		jobMsg = msg;
	}
	
	private String getJobMsg() {
		return jobMsg;
	}
	
	private void setCreateMsg(String msg) {
		createMsg =  "Create Job: " + msg;
	}


	private void getAvailableTrustedCertsFromCC()  {
		SecurePlusTrustedCert[] certs = null;
		
		ArrayList<?> trustedList = new ArrayList<Object>();
		String jobMsg = null;
		
		// An exception from the synch, the fetch or the wrapping of any certificate ends the load
		// silently; certList keeps the entries added so far and the constructor still returns.
		try {
	        JobID jobId = ControlCenterProxy.getAgent().synch(getServerName(), 8);
	        getSyncJobMsg(jobId);

	        // Fetches the list only after getSyncJobMsg has returned, so the synch job has either
	        // completed or stopped waiting.
	        trustedList = (ArrayList<?>) ControlCenterProxy.getAgent().getConfigObjects(getServerName(), 8);
	        
	        certs = trustedList.toArray(new SecurePlusTrustedCert[0]);
	        for (int i = 0; i < trustedList.size(); ++i) {
	        	CddSecurePlusTrustedCert cert = new CddSecurePlusTrustedCert(certs[i]);
	        	certList.add(cert);
	        }

		    	        		        	
	    } catch (Exception e) {
	    	jobMsg = "CddSecurePlusNode synch SecurePlusTrustedCert for Connection: ";
	    	jobMsg = jobMsg + getServerName();
	    	jobMsg = jobMsg + " caught CCException e.getMessage(): " + e.getMessage();
	    } 							
	    
	}

	/**
	 * Reads the job's return code and message once, without waiting. A null job ID, a missing
	 * CCJob or a missing JobSummary each give a code of 4 and a message naming which part was
	 * null; the message is stored through setJobMsg in every case.
	 */
	protected int retrieveJobMsg(JobID jobid) {
		int rc = 0;
		 String jobMsg = "";
		 if (jobid != null) {
	        	CCJob ccJob = ccpi.getJob(jobid.toString());
	        	if (ccJob != null) {
	        		JobSummary myJob = null;
	        		myJob = ccJob.getJob();
	        		if (myJob != null) {
	        			rc = myJob.getReturnCode();
	        			jobMsg = " Job ID: " + jobid.toString() + " Message ID: " +
	        			myJob.getMessageID() + " Message: " + myJob.getMessage();
	        			
	        		} else {
	        			jobMsg = " Job == null";
	        			rc = 4;
	        		}
	        	} else {
	        		jobMsg = " CCJob == null, JobID: " + jobid.toString();
	        		rc = 4;
	        	}
        } else {
        	if (jobMsg.length() == 0) {
        		jobMsg = " JobID == null";
        	}
        	rc = 4;
        }
		 setJobMsg(jobMsg);
		return rc;
	}
	
	/**
	 * Polls once a second until isComplete is true, with no upper limit on the wait. An
	 * interrupted sleep sets rc to 4, restores the interrupt status and ends the wait.
	 */
	private int getSyncJobMsg(JobID jobId) {
	int rc = 0;
	String msg = "";
	if (jobId == null) {
		msg = " CCJob == null!";
		setJobMsg(msg);
		rc = 4;
		return rc;
	}
	CCJob ccJob = ccpi.getJob(jobId.toString());
	if (ccJob != null) {
		JobSummary myJob = null;
		myJob = ccJob.getJob();
		if (myJob != null) {	        				
			// poll once a second until the job completes
			boolean done = false;
			// Checks completion on the same JobSummary object each time round the loop.
			while(!done) {
				if (myJob.isComplete()) {
					done = true;
					rc = myJob.getReturnCode();
					msg = " Job ID: " + jobId.toString() + " Message ID: " +
	        			myJob.getMessageID() + " Message: " + myJob.getMessage();

				} else {
				
					try {
						Thread.sleep(1000);
	        		} catch (Exception e) {
	        			msg = msg + "Thread.sleep catch exception e.getMessage(): ";
	        			msg = msg + e.getMessage();
	        			rc = 4;
	        			Thread.currentThread().interrupt();
	        			done = true;
	        		} 
	        	} // end else isComplete	        				
			} // end while					        			
		} else {										
			msg = msg + " get Job from CCJob return null. CCJob: ";
			msg = msg + ccJob.toString();
			rc = 4;
		}                  						      
	} else {
		msg = msg + " get CCJob for JobID return null. JobId: ";
		msg = msg + jobId.toString();
		rc = 4;
	}
	setJobMsg(msg);
	return rc;
}




	/**
	 * Mirrors create, but submits an update job and records the outcome in updateMsg.
	 */
	private int update(SecurePlusTrustedCert cert) throws Exception {
		ArrayList<String> serverList = new ArrayList<String>();
		JobID jobId = null;
		@SuppressWarnings("deprecation")
		Date time = new Date();
		serverList.add(getServerName());
		
		int rc = 0;
		jobId = ControlCenterProxy.getAgent().update(serverList, cert, 1,
                false, time);

		rc = retrieveJobMsg(jobId); 
		setUpdateMsg(getJobMsg());
		return rc;	
	}


	private void setUpdateMsg(String msg) {
		updateMsg = "Update Job: " + msg;
		
	}


}
