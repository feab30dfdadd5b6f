/*
 * Wraps one Secure+ node configuration for a single server connection and moves it to and from the
 * Control Center agent. Every read first submits a synch job, polls the job until it is complete,
 * then reads the config objects for the same type code. selectNode stores the matching node in
 * spNode. The parameter getters and setters then read and write named values on that node, and
 * update() sends it back as a job. The outcomes of the last job are kept in jobMsg, and prefixed
 * copies are kept in updateMsg and syncMsg, so callers read the message after the call that
 * produced it.
 */
package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SecurePlusCipher;
import com.obbenor.scc.common.nodeconfig.SecurePlusKeyCert;
import com.obbenor.scc.common.nodeconfig.SecurePlusNode;
import com.obbenor.scc.common.nodeconfig.SecurePlusTrustedCert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the selected node and the option lists read for it, and reports every job outcome as an
 * int rc plus a message string.
 */
public class CddSecurePlusNode {  
  private static final String TLS = "TLS";
  private static final String SSL = "SSL";

  /**
   * Set once from the connection, and used as the only target server in every synch, read and
   * update call.
   */
  private String serverName = "";

  /**
   * Used here only to look up submitted jobs by ID; all job submissions go through
   * ControlCenterProxy.getAgent() instead.
   */
  protected ControlCenterProxy ccpi = ControlCenterProxy.getInstance();

  /**
   * Stays null until selectNode finds a match or setSPNode is called, and every parameter getter
   * and setter dereferences it.
   */
  protected SecurePlusNode spNode = null;
  /**
   * These lists stay null until the matching fetch succeeds; each *Data list runs parallel to its
   * ID list, so index k of both describes the same cert.
   */
  private ArrayList<String> availableCiphers = null;
  private ArrayList<String> availableTrustedCerts = null;
  private ArrayList<String> availableTrustedCertsData = null;
  private ArrayList<String> availableKeyCerts = null;
  private ArrayList<String> availableKeyCertsData = null;

  // Job message
  private String jobMsg = "";

  /**
   * Both hold prefixed copies of jobMsg, taken right after the job they describe, because the next
   * job call overwrites jobMsg.
   */
  private String updateMsg = "";
  private String syncMsg = "";

  /**
   * Only records the server name; no Control Center call is made until a subclass selects a node
   * or loads lists.
   */
  public CddSecurePlusNode(CddConnection conn){

    serverName = conn.getName();

  }
  /**
   * Runs a full synch and read through getSecurePlusNodes, then matches IDs exactly and keeps the
   * first hit. If no ID matches, it returns false and leaves spNode as it was.
   */
  protected boolean selectNode(String nodeName) throws Exception{
    boolean result = false;

    SecurePlusNode[] nodes = getSecurePlusNodes();

    for(int i = 0; i < nodes.length; i++){
      if(nodeName.equals(nodes[i].getID())){
        result = true;
        setSPNode(nodes[i]);
      
        break;
      }
    }

    return result;
  }

  /**
   * Submits spNode as an update job for this one server, timestamped now. The rc comes from
   * retrieveJobMsg, which looks the job up once and does not wait for it to complete.
   */
  public int update() throws Exception{
    ArrayList<String> serverList = new ArrayList<String>();
    JobID jobId = null;
    Date time = new Date();
    serverList.add(getServerName());

    int rc = 0;
    
    jobId = ControlCenterProxy.getAgent().update(serverList, this.spNode, 1, false, time );

    rc = retrieveJobMsg(jobId);

    // updateMsg gets the job text before any later call can replace jobMsg.
    setUpdateMsg(getJobMsg());

    return rc;

  }

  /**
   * Each getter returns only the first value of its named parameter, read straight from spNode.
   */
  public String getEnabledProtocol(){
    return spNode.getParmValues("enabled.protocol").get(0);
  }
  public String getOverride(){
    return spNode.getParmValues("override").get(0);
  }
  public String getAuthTimeout(){
    return spNode.getParmValues("auth.timeout").get(0);
  }
  public String getKeyCertLabel(){
    return spNode.getParmValues("cert.label").get(0);
  }
  public String getTrustedCertLabel(){
    return spNode.getParmValues("trusted.cert.label").get(0);
  }
  public String getCipherSuites(){
    return spNode.getParmValues("cipher.suites").get(0);
  }
  public String getNodeName(){
    return spNode.getParmValues("nodename").get(0);
  }
  public String getFipsEnabled(){
    return spNode.getParmValues("fips.enabled").get(0);
  }
  public String getUpdateHistory1(){
    return spNode.getParmValues("updateHistory1").get(0);
  }
  public String getUpdateHistory2(){
    return spNode.getParmValues("updateHistory2").get(0);
  }
  public String getUpdateHistory3(){
    return spNode.getParmValues("updateHistory3").get(0);
  }
    /**
     * These setters go through addParm with one value each, while setKeyCert and
     * setTrustedCertLabel below go through updateParms.
     */
    public void setEnabledProtocol(String protocol){
    spNode.addParm("enabled.protocol", protocol);
  }
  public void setOverride(String override){
    spNode.addParm("override", override);

  }
  public void setAuthTimeout(String timeout){
    spNode.addParm("auth.timeout", timeout);

  }
  /**
   * The label and passphrase go into one updateParms call together, so the node gets both in the
   * same step.
   */
  public void setKeyCert(String label, String password){
        Parameter labelParm = new Parameter( "cert.label", label );
        Parameter passphraseParm = new Parameter( "cert.passphrase", password );

        List<Parameter> parms = new ArrayList<Parameter>();
        parms.add( labelParm );
        parms.add( passphraseParm );
        
        spNode.updateParms(parms);

  }

  public void setTrustedCertLabel(String label){
    Parameter labelParm = new Parameter( "trusted.cert.label", label );

    List<Parameter> parms = new ArrayList<Parameter>();
    parms.add( labelParm );
    
    spNode.updateParms(parms);

  }
  public void setCipherSuites(String ciphers){
    spNode.addParm("cipher.suites", ciphers);

  }

  public void setFipsEnabled(String fips){
    spNode.addParm("fips.enabled", fips);
 
  }

  public String getUpdateMsg(){
    return this.updateMsg;
  }

  public String getSyncMsg(){
    return this.syncMsg;
  }

  /**
   * These getters return the field lists themselves, so a caller that changes them changes the
   * state held here.
   */
  public ArrayList<String> getAvailableCiphers(){
    return this.availableCiphers;
  }

  public ArrayList<String> getAvailableTrustedCerts(){
    return this.availableTrustedCerts;
  }
  public ArrayList<String> getAvailableTrustedCertsData(){
    return this.availableTrustedCertsData;
  }
  public ArrayList<String> getAvailableKeyCerts(){
    return this.availableKeyCerts;
  }
  public ArrayList<String> getAvailableKeyCertsData(){
    return this.availableKeyCertsData;
  }

  // Protected methods

  protected SecurePlusNode[] getSecurePlusNodes() throws Exception{
    SecurePlusNode[] nodes = getNodesFromCC();

    return nodes;
  }
  /**
   * Runs three separate synch-and-read rounds in turn. Each round catches its own exception and
   * only writes the error text to syncMsg, so a failed round leaves its list unchanged (null on a
   * first call) and the next round still runs.
   */
  protected void getSecurePlusLists() throws Exception{

    getAvailableCiphersFromCC();
    getAvailableTrustedCertsFromCC();
    getAvailableKeyCertsFromCC();
  }

  protected void setSPNode(SecurePlusNode node){
    this.spNode = node;
  }

  protected String getServerName(){
    return this.serverName;
  }

  /**
   * Does a single lookup with no polling. The rc is the job's return code when the JobSummary is
   * found; it is 4 when the jobid, the CCJob or the JobSummary is null. For example, a found job
   * gives " Job ID: <id> Message ID: <mid> Message: <text>".
   */
  protected int retrieveJobMsg(JobID jobid){
    int rc = 0;
    String jobMsg = "";

    if(jobid != null){
      CCJob ccJob = ccpi.getJob(jobid.toString());
      if(ccJob != null){
        JobSummary myJob = null;
        myJob = ccJob.getJob();
        if(myJob != null){
          rc = myJob.getReturnCode();
          jobMsg = " Job ID: " + jobid.toString() + " Message ID: " + myJob.getMessageID() + " Message: " + myJob.getMessage();
        }else{
          jobMsg = " Job == null";
          rc = 4;
        }
      }else{

        jobMsg = " CCJob == null, JobID: " + jobid.toString();
        rc = 4;
      }
    }else{

      if(jobMsg.length() == 0){
        jobMsg = " JobID == null";
      }
      rc = 4;
    }

    setJobMsg(jobMsg);

    return rc;
  }

  protected void setJobMsg(String msg){
    this.jobMsg = msg;
  }
  protected String getJobMsg(){
    return this.jobMsg;
  }

  protected void setUpdateMsg(String msg){
    // The prefix lets callers tell update text from sync, create and delete text when they show
    // it.
    this.updateMsg = "Update Job:" + msg;
  }
  protected void setSyncMsg(String msg){
    this.syncMsg = "Sync Job: " + msg;
  }
  protected String getSPEEnabled(){
    return spNode.getParmValues("spe.enabled").get(0);
  }
  protected void setSPEEnabled(String spe){
    spNode.addParm("spe.enabled",spe);
  }

  // Private methods
  private SecurePlusNode[] getNodesFromCC() throws Exception{
    SecurePlusNode[] nodes = null;
    ArrayList<?> nodeList = new ArrayList<Object>();

    String jobMsg = null;
    try{
      JobID jobId = ControlCenterProxy.getAgent().synch(getServerName(),10);

      // Waiting for job to complete
      getSyncJobMsg(jobId);

      // Among the fetchers, only this one records its successful synch text in syncMsg.
      setSyncMsg(getJobMsg());

      nodeList = (ArrayList<?>)ControlCenterProxy.getAgent().getConfigObjects(getServerName(),10);

      // The array type must match the element type, or toArray throws ArrayStoreException, which
      // the catch passes on to the caller.
      nodes = nodeList.toArray(new SecurePlusNode[0]);

    }catch (Exception e){
      jobMsg  = "CddSecurePlusNode synch SecurePlusNode for Connection: ";
      jobMsg += getServerName();
      jobMsg += " caught CCException e.getMessage(): "+e.getMessage();
      throw new Exception(jobMsg, e);
    }

    return nodes;
  }

  /**
   * Same synch-then-read pattern with type code 9. Although the method declares Exception, any
   * failure is caught here and reported only through syncMsg.
   */
  private void getAvailableCiphersFromCC() throws Exception{
    SecurePlusCipher[] ciphers = null;
    ArrayList<?> cipherList = new ArrayList<Object>();

    String jobMsg = null;
    try{
      JobID jobId = ControlCenterProxy.getAgent().synch(getServerName(),9);

      getSyncJobMsg(jobId);

      cipherList = (ArrayList<?>)ControlCenterProxy.getAgent().getConfigObjects(getServerName(),9);

      ciphers = cipherList.toArray(new SecurePlusCipher[0]);
      setAvailableCiphers(ciphers);

    }catch (Exception e ){
      jobMsg  = "CddSecurePlusNode synch SecurePlusCipher for Connection: ";
      jobMsg += getServerName();
      jobMsg += " caught CCException e.getMessage(): "+e.getMessage();
      setSyncMsg(jobMsg);
    }
  }
  /**
   * Builds a fresh list of cipher IDs, replacing any list from an earlier fetch.
   */
  private void setAvailableCiphers(SecurePlusCipher[] ciphers){
    this.availableCiphers = new ArrayList<String>();

    for(int i=0; i<ciphers.length; i++){
      availableCiphers.add(ciphers[i].getID());
    }
  }

  private void getAvailableTrustedCertsFromCC(){
    SecurePlusTrustedCert[] certs = null;
    ArrayList<?> trustedList = new ArrayList<Object>();

    String jobMsg = null;
    try{
      JobID jobId = ControlCenterProxy.getAgent().synch(getServerName(),8);
      getSyncJobMsg(jobId);

      trustedList = (ArrayList<?>)ControlCenterProxy.getAgent().getConfigObjects(getServerName(),8);
      certs = trustedList.toArray(new SecurePlusTrustedCert[0]);
      setAvailableTrustedCerts(certs);

    }catch (Exception e ){
      jobMsg  = "CddSecurePlusNode synch SecurePlusTrustedCert for Connection: ";
      jobMsg += getServerName();
      jobMsg += " caught CCException e.getMessage(): "+e.getMessage();
      setSyncMsg(jobMsg);
    }
  }
  /**
   * Fills both lists in one pass, pairing each cert's ID with the first value of its
   * trusted.cert.data parameter.
   */
  private void setAvailableTrustedCerts(SecurePlusTrustedCert[] certs){
    this.availableTrustedCerts = new ArrayList<String>();
    this.availableTrustedCertsData = new ArrayList<String>();

    for(int i=0; i<certs.length; i++){
      availableTrustedCerts.add(certs[i].getID());
      availableTrustedCertsData.add(certs[i].getParmValues("trusted.cert.data").get(0));
    }
  }

  private void getAvailableKeyCertsFromCC(){
    SecurePlusKeyCert[] certs = null;
    ArrayList<?> keycertList = new ArrayList<Object>();

    String jobMsg = null;
    try{
      JobID jobId = ControlCenterProxy.getAgent().synch(getServerName(),7);
      getSyncJobMsg(jobId);

      keycertList = (ArrayList<?>)ControlCenterProxy.getAgent().getConfigObjects(getServerName(),7);
      certs = keycertList.toArray(new SecurePlusKeyCert[0]);
      setAvailableKeyCerts(certs);
    } catch (Exception e) {
      jobMsg  = "CddSecurePlusNode synch SecurePlusTrustedCert for Connection: ";
      jobMsg += getServerName();
      jobMsg += " caught CCException e.getMessage(): "+e.getMessage();
      setSyncMsg(jobMsg);
    }
  }
  /**
   * Same pairing as for trusted certs, using the first cert.data value of each key cert.
   */
  private void setAvailableKeyCerts(SecurePlusKeyCert[] certs){
    this.availableKeyCerts = new ArrayList<String>();
    this.availableKeyCertsData = new ArrayList<String>();

    for(int i = 0; i < certs.length; i++){
      availableKeyCerts.add(certs[i].getID());
      availableKeyCertsData.add(certs[i].getParmValues("cert.data").get(0));
    }
  }

  /**
   * Returns 4 with a message at once when jobId, its CCJob or its JobSummary is null. Otherwise it
   * keeps calling isComplete on the same JobSummary object it fetched once, until that object
   * reports done.
   */
  private int getSyncJobMsg(JobID jobId){
    int rc = 0;
    String msg = "";

    if(jobId == null){
      msg = " CCJob == null!";
      setJobMsg(msg);
      rc = 4;
      return rc;
    }

    CCJob ccJob = ccpi.getJob(jobId.toString());

    if(ccJob != null){
      JobSummary myJob = null;
      myJob = ccJob.getJob();

      if(myJob != null){
        boolean done = false;
        // Polls once a second until the Job reports complete. There is no upper bound on the wait.
        // An interrupted sleep sets rc 4, restores the interrupt status and ends the wait.
        while(done == false){
          if(myJob.isComplete()){
            done = true;
            // The rc is the job's own return code, and the message follows the same format used by
            // retrieveJobMsg.
            rc = myJob.getReturnCode();
            msg = " Job ID: " + jobId.toString() + " Message ID: " + myJob.getMessageID() + " Message: " + myJob.getMessage();
          }else{
            try{
              Thread.sleep(1000);
            } catch (Exception e){
              msg += "Thread.sleep catch exception e.getMessage(): ";
              msg += e.getMessage();
              rc = 4;
              Thread.currentThread().interrupt();
              done = true;
            }
          }
        }
      }else{
        msg += " get Job from CCJob return null. CCJob: ";
        msg += ccJob.toString();
        rc = 4;
      }
    }else{
      msg += " get CCJob for JobID return null. JobId: ";
      msg += jobId.toString();
      rc = 4;
    }

    // Whatever path was taken, the message ends up in jobMsg, where the caller reads it through
    // getJobMsg.
    setJobMsg(msg);
    return rc;
  }
}
