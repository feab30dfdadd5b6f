package com.obbenor.scc.agent.web.fwkimpl;

import com.obbenor.cd.sdk.Encr;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.UserProxy;

import java.util.ArrayList;
import java.util.Date;

/**
 * This wraps a UserProxy whose settings are named parameters. Each getter returns the first value
 * of its parameter.
 */
public class CddUserProxy {
	
	
	/**
	 * These are kept apart from the UserProxy ID. getId, setId and setRemoteNode use only these
	 * fields.
	 */
	private String _proxyId;
	private String _remoteNode;
	
	/**
	 * userProxy stays null here, so only the _proxyId and _remoteNode accessors work on such an
	 * object.
	 */
	CddUserProxy() { }

	/**
	 * A null ID reads as "" and "*" reads as "Any".
	 */
	public String getId() { 
		if(_proxyId == null) return "";
		if(_proxyId.equalsIgnoreCase("*")) return "Any";
		return _proxyId; 
	}
	
	public void setId(String id) { 
		_proxyId = id; 
	}
	
	public void setRemoteNode(String remoteNode) {
		_remoteNode = remoteNode;
		// Any casing of "any" is stored as "*". A null argument throws NullPointerException.
		if(_remoteNode.equalsIgnoreCase("any")) _remoteNode = "*"; 
	}
	
    @SuppressWarnings("unused")
	private static final com.obbenor.cd.sdk.Encr encr = new Encr();
	private com.obbenor.scc.common.nodeconfig.UserProxy userProxy = null;
	private String serverName = "";
	private String jobMsg ="";
	private String updateMsg ="";
	private String deleteMsg ="";
	private String createMsg ="";
	private ControlCenterProxy ccpi = ControlCenterProxy.getInstance();
	
	CddUserProxy(UserProxy userProxy, String server) {
		this.userProxy = userProxy;
		serverName = server;
	}

	/**
	 * The id becomes both the proxy's ID and its "name" parameter.
	 */
	CddUserProxy(String id, String server) {
		serverName = server;
		userProxy = new UserProxy(id);
		setName(id);
	}
	
	public String getRemoteNode(){
		// The ID is read as remoteId@remoteNode, so "joe@NODEA" gives "NODEA" here and "joe" from
		// getRemoteId. With no '@', this returns the whole ID.
		String proxyId = getProxyId();
		int remoteNodeIndex = proxyId.indexOf("@");
		String remoteNode = proxyId.substring(remoteNodeIndex+1);
		if ( remoteNode.equalsIgnoreCase("*") ) return "Any";
		return remoteNode;
	}

	public String getRemoteId(){
		String proxyId = getProxyId();
		int remoteNodeIndex = proxyId.indexOf("@");
		// The ID must contain an '@'. Without one, substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String remoteId = proxyId.substring(0,remoteNodeIndex);
		if ( remoteId.equalsIgnoreCase("*") ) return "Any";
		return remoteId;
	}
	
	
	public void setName(String name) {
		userProxy.addParm("name", name);
		return;
	}
	
	public String getName() {
		return userProxy.getParmValues("name").get(0);
	}
	
	public String getPstmtCopy() {
		return userProxy.getParmValues("pstmt_copy").get(0);
	}

	public void setPstmtCopy(String pstmt_copy) {
		userProxy.addParm("pstmt_copy", pstmt_copy);
		return;
	}
	
	public String getCopyReceive() {
		return userProxy.getParmValues("copy_receive").get(0);
	}
	
	public void setCopyReceive(String copy_receive) {
		userProxy.addParm("copy_receive", copy_receive);
		return;
	}

	public String getCopySend() {
		return userProxy.getParmValues("copy_send").get(0);
	}

	public void setCopySend(String copy_send) {
		userProxy.addParm("copy_send", copy_send);
		return;
	}
	
	public String getPstmtRunjob() {
		return userProxy.getParmValues("pstmt_runjob").get(0);
	}

	public void setPstmtRunjob(String pstmt_runjob) {
		userProxy.addParm("pstmt_runjob", pstmt_runjob);
		return;
	}
	
	public String getPstmtRuntask() {
		return userProxy.getParmValues("pstmt_runtask").get(0);
	}

	public void setPstmtRuntask(String pstmt_runtask) {
		userProxy.addParm("pstmt_runtask", pstmt_runtask);
		return;
	}
	
	public String getPstmtSubmit() {
		return userProxy.getParmValues("pstmt_submit").get(0);
	}

	public void setPstmtSubmit(String pstmt_submit) {
		userProxy.addParm("pstmt_submit", pstmt_submit);
		return;
	}
	
	public void setDescription(String desc) {
		// An empty value, or "none" in any case, is stored as "<None>". The getter shows "<None>"
		// as "None", so setting "" reads back as "None". The directory setters below follow the
		// same rule.
		if(desc.length() == 0 || desc.equalsIgnoreCase("none")) desc = "<None>";
		userProxy.addParm("description", desc);
		return;
	}
	
	public String getDescription() {
		String desc = userProxy.getParmValues("description").get(0);
		if(desc.equalsIgnoreCase("<None>")) return "None";
		return desc;
	}	
	
	public String getDownloadDir() {
		String download = userProxy.getParmValues("dir_download").get(0);
		if(download.equalsIgnoreCase("<None>")) return "None";
		return download;
	}
	
	public void setDownloadDir(String download) {
		if(download.length() == 0 || download.equalsIgnoreCase("none")) download = "<None>";
		userProxy.addParm("dir_download", download);
		return;
	}	
	
	public String getProcessDir() {
		String process = userProxy.getParmValues("dir_process").get(0);
		if(process.equalsIgnoreCase("<None>")) return "None";
		return process;
	}
	
	public void setProcessDir(String process) {
		if(process.length() == 0 || process.equalsIgnoreCase("none")) process = "<None>";
		userProxy.addParm("dir_process", process);
		return;
	}	
	
	public String getProgramDir() {
		String program = userProxy.getParmValues("dir_program").get(0);
		if(program.equalsIgnoreCase("<None>")) return "None";
		return program;
	}
	
	public void setProgramDir(String program) {
		if(program.length() == 0 || program.equalsIgnoreCase("none")) program = "<None>";
		userProxy.addParm("dir_program", program);
		return;
	}	
	
	public String getUploadDir() {
		String upload = userProxy.getParmValues("dir_upload").get(0);
		if(upload.equalsIgnoreCase("<None>")) return "None";
		return upload;
	}
	
	public void setUploadDir(String upload) {
		if(upload.length() == 0 || upload.equalsIgnoreCase("none")) upload = "<None>";
		userProxy.addParm("dir_upload", upload);
		return;
	}	
	
	public String getLocalId() {
		return userProxy.getParmValues("local_userid").get(0);
	}
	
	public void setLocalId(String userid) {
		userProxy.addParm("local_userid", userid);
		return;
	}	
	
	public String getLocalPassword() {
		return userProxy.getParmValues("local_password").get(0);
	}
	
	public void setLocalPassword(String password) {
		userProxy.addParm("local_password", password);
		return;
	}	
	
	public String getCopy() {
		return userProxy.getParmValues("copy").get(0);
	}

	public void setCopy(String copy) {
		userProxy.addParm("copy", copy);
		return;
	}
	
	public String getSubmit() {
		return userProxy.getParmValues("submit").get(0);
	}

	public void setSubmit(String submit) {
		userProxy.addParm("submit", submit);
		return;
	}
	
	public String getRunjob() {
		return userProxy.getParmValues("runjob").get(0);
	}

	public void setRunjob(String runjob) {
		userProxy.addParm("runjob", runjob);
		return;
	}
	
	public String getRuntask() {
		return userProxy.getParmValues("runtask").get(0);
	}

	public void setRuntask(String runtask) {
		userProxy.addParm("runtask", runtask);
		return;
	}
	
	/**
	 * This method can be used for deleting a user proxy from
	 * a specified server.
	 * @return rc, return code of 0, if successful.
	 * @throws Exception
	 */
	public int delete() throws Exception {
		int rc = 0;
    	ArrayList<String> serverList = new ArrayList<String>();
    	ArrayList<String> nodeList = new ArrayList<String>();
    	JobID jobId = null;
    	Date time = new Date();
    	serverList.add(getServerName());
    	// The entry is addressed by the proxy's ID on the single server this object was built
    	// with.
    	nodeList.add(userProxy.getID());

    	jobId = ccpi.getAgent().delete(serverList, 5, nodeList, 1, false, time);
		// rc and the message come from the job. The message is copied at once because the next job
		// call overwrites it.
		rc = retrieveJobMsg(jobId);
		// Set a string containing a message
   		setDeleteMsg(getJobMsg());
   		return rc;
	}
	
	/**
	 * This method creates a new user proxy on the specified server.
	 * @return rc, production return code.  rc==0 if successful.
	 * @throws Exception
	 */
	public int create() throws Exception {
    	ArrayList<String> serverList = new ArrayList<String>();
    	JobID jobId = null;
    	Date time = new Date();
    	serverList.add(getServerName());
    	int rc = 0;
    	// The whole parameter set built through the setters is sent to the named server.
    	jobId = ccpi.getAgent().create(serverList, userProxy, 0, false, time);
    	rc = retrieveJobMsg(jobId);
    	// Set a string containing a message
   		setCreateMsg(getJobMsg());
    	return rc;
	}
	
	/**
	 * This method is used for updating a user proxy on the specified server.  
	 * The user proxy struct must be filled in by calling the setXXX methods.
	 * @return rc, production return code.  rc==0 if successful.
	 * @throws Exception 
	 */
	public int update() throws Exception {
    	ArrayList<String> serverList = new ArrayList<String>();
    	JobID jobId = null;
    	Date time = new Date();
    	serverList.add(getServerName());
    	int rc = 0;
    	jobId = ccpi.getAgent().update(serverList, userProxy, 1, false, time);
    	rc = retrieveJobMsg(jobId);
    	// Set a string containing a message
   		setUpdateMsg(getJobMsg());
    	return rc;
	}
	
	/**
	 * This method returns the message of the last create proxy job.
	 * @return String containing message
	 */
	public String getCreateMsg() {
		return createMsg;
	}
	
	/**
	 * This method returns the message of the last delete proxy job.
	 * @return String containing message
	 */
	public String getDeleteMsg() {
		return deleteMsg;
	}
	
	/**
	 * This method returns the message of the last update proxy job.
	 * @return String containing message
	 */
	public String getUpdateMsg() {
		return updateMsg;
	}
	
	/**
	 * This method can be called after successfully running a job under
	 * the ControlCenterProxy.  The status of the job is retrieved and saved 
	 * into a variable.
	 * @param jobid, ID of a job previously run under the control center.
	 * @return production return value
	 */
	private int retrieveJobMsg(JobID jobid){
		// rc is 4 when there is no job ID, no job for it, or no job details. Otherwise it is the
		// job's own return code.
		int rc = 0;
		String jobMsg = "";

    	if ( jobid != null ) {
    		CCJob ccJob = ccpi.getJob(jobid.toString());
    		if ( ccJob != null ) {
    			JobSummary myJob = null;
    			myJob = ccJob.getJob();
    			if ( myJob != null ) {
    				rc = myJob.getReturnCode();
    				// The message has the form " Job ID: <id> Message ID: <msgid> Message:
    				// <text>". The leading space separates it from the caller's prefix.
    				jobMsg = " Job ID: " + jobid.toString() + " Message ID: " + myJob.getMessageID() + " Message: " + myJob.getMessage();
    			} else {
    				jobMsg = " Job == null";
    				rc = 4;
    			}
    		} else {
    			jobMsg = " CCJob == null, JobID: " + jobid.toString();
    			rc = 4;
    		}
    		
    	} else {
        	if ( jobMsg.length() == 0 ) jobMsg = " JobID == null";
    		rc = 4;
    	}

    	// Set the Job Message
    	setJobMsg(jobMsg);

    	return rc;
	}

	
	private void setJobMsg(String msg){
		jobMsg = msg;
	}
	
	private String getJobMsg(){
		return jobMsg;
	}
	
	/**
	 * This method can be called after an update proxy job is created and run
	 * under the control center.  
	 */
	private void setUpdateMsg(String msg){
		// For example, "Update User Proxy Job: Job ID: 12 ...", since the message starts with a
		// space.
		updateMsg = "Update User Proxy Job:" + msg;
	}

	/**
	 * This method can be called after a create proxy job is created and run
	 * under the control center.  
	 */
	private void setCreateMsg(String msg){
		createMsg = "Create User Proxy Job: " + msg;
	}

	/**
	 * This method can be called after a delete proxy job is created and run
	 * under the control center.  
	 */
	private void setDeleteMsg(String msg){
		deleteMsg = "Delete User Proxy Job:" + msg;
	}

	
	private void setProxyId(String id) {
		userProxy.setID(id);
	}
	
	private String getProxyId() {
		return userProxy.getID();
	}
		
	
	private String getServerName(){
		return serverName;
	}
	

}
