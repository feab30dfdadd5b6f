/*
 * Holds the Secure+ key certificates of one connection in certList, loaded at construction and
 * changed through Control Center jobs. The constructor starts a synch job for the server name,
 * waits for it to complete, then wraps each returned configuration object in a
 * CddSecurePlusKeyCert. addCert and update send a create or update job for one record and change
 * certList only when the return code is 4 or less. Job outcomes pass through the shared jobMsg
 * field into createMsg or updateMsg, so each message describes the latest job of its kind.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.SecurePlusKeyCert;

import java.util.ArrayList;
import java.util.Date;

//
//   CddSecurePlusKeyCertList.java
//  
//   This class represents the entire list of @Connection Secure+ KEYCERTS
//  
//   This class uses the 
//   com.obbenor.scc.common.nodeconfig.SecurePlusKeyCert
//
public class CddSecurePlusKeyCertList {
    private String serverName = "";
    private String jobMsg = "";
    private String createMsg = "";
    private String updateMsg = "";
    private ArrayList<CddSecurePlusKeyCert> certList = new ArrayList<CddSecurePlusKeyCert>();
    protected  ControlCenterProxy ccpi = ControlCenterProxy.getInstance();
    
    //
    //
    //   The constructor used to establish a pointer to the 
    //   SecurePlusKeyCert for the server
    //   for the use of calls to the API to retrieve the secure+ certs data.
    public CddSecurePlusKeyCertList (CddConnection conn){
        this.serverName = conn.getName();
        this.getAvailableKeyCertsFromCC();
    }
    
    public int addCert (CddSecurePlusKeyCert cddCert) throws Exception {
        SecurePlusKeyCert cert = cddCert.getCert();
        
        for (int i=0; i<this.certList.size(); i++){
            // A record is rejected when its "cert.label" equals the id of a listed certificate.
            // The check throws before any job is sent.
            if (cert.getParmValues("cert.label").get(0).equals(this.certList.get(i).getId())){
                throw new Exception("Can't add Key Certificate, already exited on Connection");
            }
        }
        int rc = this.create(cert);
        // retrieveJobMsg also returns 4 when the job id, job or summary is null, so those outcomes
        // add the certificate too. A higher code leaves certList unchanged and is returned to the
        // caller.
        if (rc <= 4) {
            certList.add(cddCert);
        }
        return rc;
    }
    
    public CddSecurePlusKeyCert get (int index) throws Exception {
        CddSecurePlusKeyCert certMatch = null;
       
        // Only the upper bound is checked, so a negative index reaches ArrayList.get and throws
        // IndexOutOfBoundsException.
        if (index >= this.certList.size()){
            throw new Exception("Get Key Certificate index out of bound");
        }
        certMatch = this.certList.get(index);
        
        return certMatch;
    }

    public CddSecurePlusKeyCert get (String id) throws Exception {
        CddSecurePlusKeyCert certMatch = null;
        boolean matched = false;
        int index = 0;
        
        for (int i=0; i<this.certList.size(); i++){
            // The first certificate whose id matches is returned, and an unknown id throws instead
            // of returning null.
            if (id.equals(this.certList.get(i).getId())){
                matched = true;
                index = i;
                break;
            }
        }
        if (!matched){
            throw new Exception("Get Key Certificate name not found: " + id);
        }
        
        certMatch = this.certList.get(index);

        return certMatch;
    }

    public int getIndexById (String id) throws Exception {
        boolean matched = false;
        int index = 0;
        
        for (int i=0; i<this.certList.size(); i++){
            // This is the same search as get(String), but it returns the position for use with
            // get(int).
            if (id.equals(this.certList.get(i).getId())){
                matched = true;
                index = i;
                break;
            }
        }
        if (!matched){
            throw new Exception("Get Key Certificate name not found: " + id);
        }
        
        return index;
    }

    public int update (CddSecurePlusKeyCert cddCert) throws Exception {
        boolean matched = false;
        int index = 0;
        
        for (int i=0; i<this.certList.size(); i++){
            if (cddCert.getId().equals(this.certList.get(i).getId())){
                matched = true;
                index = i;
                break;
            }
        }
        if (!matched){
            throw new Exception("Update key certificate no such cert: " + cddCert.getId());
        }
        // The job is sent before the list changes. On success the entry is replaced at the same
        // index, so the other certificates keep their positions.
        int rc = this.update(cddCert.getCert());
        if (rc <= 4) {
            certList.remove(index);
            certList.add(index, cddCert);
        }
        return rc;
    }

    public int size() {
       return certList.size();
    }

    public String getCreateMsg() { return createMsg; }

    public String getUpdateMsg() { return updateMsg; }

    private int create (SecurePlusKeyCert cert) throws Exception {
        ArrayList<String> serverList = new ArrayList<String>();
        JobID jobId = null;
        Date time = new java.util.Date();
        
        serverList.add(getServerName());

        int retryMax = 0;
        boolean expectMoreChanges = false;
        
        int rc = 0;
        // The job is sent with retryMax 0 and the current time. The code is then read once by
        // retrieveJobMsg, with no polling as on the synch path.
        jobId = ccpi.getAgent().create(serverList, cert, retryMax, expectMoreChanges, time);
            
        rc = this.retrieveJobMsg(jobId);
        setCreateMsg(getJobMsg());
        return rc;
    }

    private String getServerName () {
        return serverName;
    }

    private void setJobMsg (String msg){
        jobMsg = msg;
    }

    private String getJobMsg () {
        return jobMsg;
    }
            
    private void setCreateMsg (String msg)
    {
        createMsg = "Create Job: " + msg;
    }
    

    //
    private void getAvailableKeyCertsFromCC () {
        SecurePlusKeyCert[] certs = null;
        ArrayList<?> keyList = new ArrayList();
        String jobMsg = null;
        /*
         *
         * Synch the key certificates first and wait for the synch job
         * to complete, then read the config objects.
         *
         */
        try {
            // The synch and the configuration read use the same server name and the same value 7.
            // The code from the wait is ignored, so objects are read even after a failed or
            // interrupted wait.
            JobID jobId = ccpi.getAgent().synch(this.getServerName(), 7);
            this.getSyncJobMsg(jobId);
            /*
             *
             * Upon completion of synch, we can now get the config objects
             */
            keyList = (ArrayList) ccpi.getAgent().getConfigObjects(this.getServerName(), 7);
            // Each record is parsed as it is wrapped. Any exception ends the loop: earlier
            // certificates stay in certList and the constructor still returns normally.
            certs = keyList.toArray(new SecurePlusKeyCert[0]);
            for (int i =0; i < keyList.size(); i++){
                CddSecurePlusKeyCert cert = new CddSecurePlusKeyCert(certs[i]);
                this.certList.add(cert);
            }
        }
        catch (Exception e){
                    jobMsg = "CddSecurePlusKeyCert synch SecurePlusKeyCert for Connection: ";
                    jobMsg = jobMsg + this.getServerName();
                    jobMsg = jobMsg + " caught CCException e.getMessage(): " + e.getMessage();
        }
    }

    protected int retrieveJobMsg(JobID jobid) {
        int rc = 0;
        String jobMsg = "";

        // The code and message are read once, with no wait. A null job id, CCJob or summary gives
        // code 4 and a short description instead.
        if (jobid != null) {
            CCJob ccJob = ccpi.getJob(jobid.toString());
            if(ccJob != null) {
                JobSummary myJob = null;
                myJob = ccJob.getJob();
                if (myJob != null) {
                    rc = myJob.getReturnCode();
                    jobMsg = " Job ID: " + jobid.toString()
                            + " Message ID: " + myJob.getMessageID()
                            + " Message: " + myJob.getMessage();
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

    private int getSyncJobMsg (JobID jobId) {
        int rc = 0;
        String msg = "";

        // A null id stores its message and returns 4 at once, without polling.
        if (jobId == null) {
            msg = " CCJob == null!";
            this.setJobMsg(msg);
            rc = 4;
            return rc;
        }
        CCJob ccJob = ccpi.getJob(jobId.toString());
        if(ccJob != null) {
            JobSummary myJob = null;
            myJob = ccJob.getJob();
            if (myJob != null) {
                boolean done = false;
                // The job is polled once a second with no upper bound on the wait. An interrupt
                // during sleep sets rc to 4, keeps the interrupt flag and ends the loop.
                while (done != true) {
                    if (myJob.isComplete()) {
                        done = true;
                        rc = myJob.getReturnCode();
                        msg = " Job ID: " + jobId.toString()
                            + " Message ID: " + myJob.getMessageID()
                            + " Message: " + myJob.getMessage();
                    } else {
                        try{
                            Thread.sleep(1000);
                        }
                        catch(Exception e){
                            msg = msg + "Thread.sleep catch exception e.getMessage(): ";
                            msg = msg + e.getMessage();
                            rc = 4;
                            if (e instanceof InterruptedException) {
                                Thread.currentThread().interrupt();
                                done = true;
                            }
                        }
                    }
                }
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
        this.setJobMsg(msg);

        return rc;
    }

    private int update (SecurePlusKeyCert cert) throws Exception {
        ArrayList<String> serverList = new ArrayList<String>();
        JobID jobId = null;
        Date time = new java.util.Date();

        serverList.add(getServerName());

        // Unlike create, the update job is sent with retryMax 1.
        int retryMax = 1;
        boolean expectMoreChanges = false;

        int rc = 0;
        jobId = ccpi.getAgent().update(serverList, cert, retryMax, expectMoreChanges, time);

        rc = this.retrieveJobMsg(jobId);
        setUpdateMsg(getJobMsg());
        return rc;
    }

    private void setUpdateMsg (String msg)
    {
        updateMsg = "Update Job: " + msg;
    }

}
