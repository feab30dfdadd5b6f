/*
 * Records the outcome of one node-configuration operation. The job ID, user, operation and object
 * type are fixed when it is built, and the start time is stamped then too. The server ID, object
 * ID, return code and message are set afterwards through protected setters, usable from this
 * package or a subclass. complete() and notComplete() switch the finished flag and the completion
 * time together, and toString prints the operation and object type by name through
 * NodeConfigUtils.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.util.Date;

/**
 * This class is used to contain the results of an Operation.
 */
public class Result {

	private JobID jobID;
	private int operation;
	private String serverID;
	private int objectType;
	private String objectID;
	private String userID;
	private boolean complete;
	/**
	 * Starts at 0 in the constructor and changes only through setReturnCode.
	 */
	private int returnCode;
	/**
	 * Holds an EngineMessage built by setMessage(String, String...); it stays null until that is
	 * called.
	 */
	private Message message;
	private Date startedTime;
	private Date completedTime;
	private String jobName;

	public Result(JobID jobID, String userID, int operation, int objectType) {
		this.jobID = jobID;
		this.userID = userID;
		this.operation = operation;
		this.objectType = objectType;
		this.returnCode = 0;
		// The start time is stamped at construction; setStartedTime is public, so a caller can
		// stamp it again later.
		setStartedTime();
	}

	public String toString() {
		StringBuilder s = new StringBuilder("Result ");
		s.append("jobID=").append(jobID).append(", ");
		// The lookup returns the name only when the code is in the valid set; otherwise it returns
		// the number as text, so a code outside the set, say 42, prints as "operation=42".
		s.append("operation=").append(NodeConfigUtils.getOperationType(operation)).append(", ");
		s.append("serverID=").append(serverID).append(", ");
		s.append("objectType=").append(NodeConfigUtils.getObjectType(objectType)).append(", ");
		s.append("objectID=").append(objectID).append(", ");
		s.append("userID=").append(userID).append(", ");
		s.append("startedTime=").append(startedTime).append(", ");
		s.append("complete=").append(complete).append(", ");
		s.append("completedTime=").append(completedTime).append(", ");
		s.append("returnCode=").append(returnCode).append(", ");
		s.append("message=").append(message).append(", ");
		s.append("jobName=").append(jobName);
		return s.toString();
	}

	public String getServerID() {
		return this.serverID;
	}

	public Date getStartedTime() {
		return startedTime;
	}

	public void setStartedTime() {
		this.startedTime = new Date();
	}

	public boolean isComplete() {
		return complete;
	}

	/**
	 * The flag and the completion time are set together, so a complete result always has a
	 * completion time.
	 */
	protected void complete() {
		this.complete = true;
		completedTime = new Date();
	}

	/**
	 * Clears the completion time as well, so getCompletionTime returns null while the result is
	 * not complete.
	 */
	public void notComplete() {
		this.complete = false;
		completedTime = null;
	}

	public Date getCompletionTime() {
		return completedTime;
	}

	public String getObjectID() {
		return objectID;
	}

	public int getObjectType() {
		return objectType;
	}

	public int getOperationType() {
		return this.operation;
	}

	public void setOperationType(int operation) {
		this.operation = operation;
	}

	public Message getMessage() {
		return message;
	}

	private void setMessage(Message message) {
		this.message = message;
	}

	/**
	 * Wraps the message ID and its parameters in an EngineMessage and stores it through the
	 * private overload.
	 */
	protected void setMessage(String messageID, String... parms) {
		EngineMessage msg = new EngineMessage(messageID, parms);
		setMessage(msg);
	}

	public int getReturnCode() {
		return returnCode;
	}

	protected void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getUserID() {
		return userID;
	}

	public JobID getJobID() {
		return jobID;
	}

	protected void setServerID(String serverID) {
		this.serverID = serverID;
	}

	protected void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
}
