/*
 * Implements ProcessInfo by storing process attributes as strings. Its setters ignore null or
 * empty values, so repeated reports can fill in or overwrite data but never blank it. add merges
 * another record through those same setters, and getNotification copies the attributes onto a
 * NodeNotification. getKey caches an identity built by NodeService.getProcessId from name, id and
 * originating node. Getters return an empty string instead of null, and the message id and message
 * text are each derived from the other on first read when one is missing.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.agent.SCCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ProcessInfoAbstract implements ProcessInfo, Serializable {

	private static final long serialVersionUID = 7143943660312644696L;

	private static final String EMPTY_STRING = "";

	private String key;
	private String messageId;
	private String messageText;
	private String name;
	private String id;
	private String queue;
	private String remoteNode;
	private String submitter;
	private String percentComplete;
	private String origNode;
	private String stepName;
	private String sourceFile;
	private String destFile;
	private String localNode;
	private String bytesXferred;
	private String fileSize;
	private boolean bp;
	/**
	 * Sets, so repeated setDvgs and setAllDvgs calls accumulate names without duplicates.
	 */
	private Set<String> dvgNames = new HashSet<String>();
	private Set<String> allDvgNames = new HashSet<String>();

	/**
	 * @return The key of this object
	 */
	public String getKey() {
		// Computed once and cached, so later changes to name, id or origNode do not change the
		// returned key, although equals and hashCode read the current values.
		if (key == null) {
			// The current attribute dump from toString is passed as the fourth argument.
			key = NodeService.getProcessId(getName(), getId(), getOrigNode(), toString());
		}
		return key;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("[ProcessInfo");

		builder.append(" name=").append(name);
		builder.append(" id=").append(id);
		builder.append(" queue=").append(queue);
		builder.append(" remoteNode=").append(remoteNode);
		builder.append(" submitter=").append(submitter);
		builder.append(" percentComplete=").append(percentComplete);
		builder.append(" origNode=").append(origNode);
		builder.append(" stepName=").append(stepName);
		builder.append(" sourceFile=").append(sourceFile);
		builder.append(" destFile=").append(destFile);
		builder.append(" localNode=").append(localNode);
		builder.append(" bytesXferred=").append(bytesXferred);
		builder.append(" fileSize=").append(fileSize);
		builder.append(" bp=").append(bp);
		builder.append(" msgId=").append(messageId);
		builder.append(" msg=").append(messageText);
		// The sets are copied to arrays so the names print in bracketed list form.
		builder.append(" dvgNames=").append(Arrays.toString(dvgNames.toArray()));
		builder.append(" allDvgNames=").append(Arrays.toString(allDvgNames.toArray()));
		builder.append("]");

		return builder.toString();
	}

	/**
	 * This convenience method translates the available attributes for JMX
	 * notifications for this service to the notification object to the MBean
	 * server.
	 * 
	 * @param ns
	 */
	public NodeNotification getNotification(NodeServiceMBean ns) {
		// Message id and text are read through their getters, so building a notification can fill
		// in one from the other; the BP flag is sent as an "isBP" attribute string.
		NodeNotification notif = new NodeNotification(ns);
		notif.setProcessName(getName());
		notif.setProcessId(getId());
		notif.setMessageIds(getMessageId());
		notif.setShortText(getMessageText());
		notif.setRemoteNode(getRemoteNode());
		notif.setOrigNode(getOrigNode());
		notif.setSubmitterId(getSubmitter());
		notif.setQueueId(getQueue());
		notif.setPercentComplete(getPercentComplete());
		notif.setStepName(getStepName());
		notif.setSourceFile(getSourceFile());
		notif.setDestFile(getDestFile());
		notif.setLocalNode(getLocalNode());
		notif.setBytesXferred(getBytesXferred());
		notif.setFileSize(getFileSize());
		notif.setAttribute("isBP", Boolean.toString(isBP()));
		return notif;
	}

	/**
	 * Copies every non-empty property of the parameter object to this object.
	 * 
	 * @param processInfo
	 */
	public void add(ProcessInfo processInfo) {
		// Each setter skips empty values, so fields missing from the incoming record keep their
		// current values; the BP flag and the DVG sets are not copied here.
		setName(processInfo.getName());
		setId(processInfo.getId());
		setMessageId(processInfo.getMessageId());
		setMessageText(processInfo.getMessageText());
		setRemoteNode(processInfo.getRemoteNode());
		setOrigNode(processInfo.getOrigNode());
		setSubmitter(processInfo.getSubmitter());
		setQueue(processInfo.getQueue());
		setPercentComplete(processInfo.getPercentComplete());
		setStepName(processInfo.getStepName());
		setSourceFile(processInfo.getSourceFile());
		setDestFile(processInfo.getDestFile());
		setLocalNode(processInfo.getLocalNode());
		setBytesXferred(processInfo.getBytesXferred());
		setFileSize(processInfo.getFileSize());
	}

	@Override
	public int hashCode() {
		// Combines name, id and origNode with multiplier 37, the same three fields that equals
		// compares; unset fields contribute the empty string's hash because the getters never
		// return null.
		int hash = getName().hashCode();
		hash = 37 * hash + getId().hashCode();
		hash = 37 * hash + getOrigNode().hashCode();

		return hash;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		// Accepts any ProcessInfo implementation and compares through its getters.
		if (!(o instanceof ProcessInfo))
			return false;

		ProcessInfo pi = (ProcessInfo) o;

		// TODO Sync with NodeService.getProcessId() if the key algorithm changes
		return pi.getName().equals(getName()) && pi.getId().equals(getId()) && pi.getOrigNode().equals(getOrigNode());
	}

	private boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public List<String> getDvgs() {
		return new ArrayList<String>(dvgNames);
	}

	public List<String> getAllDvgs() {
		return new ArrayList<String>(allDvgNames);
	}

	public void setDvgs(List<String> dvgs) {
		// Adds to the existing names rather than replacing them.
		dvgNames.addAll(dvgs);
	}

	public void setAllDvgs(List<String> allDvgs) {
		allDvgNames.addAll(allDvgs);
	}

	protected void setBytesXferred(String bytesXferred) {
		// Unparseable input becomes 0, which the long overload ignores, so "abc" leaves the stored
		// count as it was while "2048" stores "2048".
		if (isNotEmpty(bytesXferred)) {
			long bytes = 0;
			try {
				bytes = Long.parseLong(bytesXferred);
			} catch (NumberFormatException nfe) {
				// Not a number, treated as zero and ignored
			}
			setBytesXferred(bytes);
		}
	}

	public void setBytesXferred(long bytesXferred) {
		// Zero or negative counts are ignored, so once a count is stored it is never reset to
		// zero.
		if (bytesXferred > 0) {
			this.bytesXferred = Long.toString(bytesXferred);
		}
	}

	public void setDestFile(String destFile) {
		if (isNotEmpty(destFile)) {
			this.destFile = destFile;
		}
	}

	public void setFileSize(String fileSize) {
		// Same rules as setBytesXferred: "0", negative or non-numeric sizes leave the current
		// value unchanged.
		if (isNotEmpty(fileSize)) {
			long size = 0;
			try {
				size = Long.parseLong(fileSize);
			} catch (NumberFormatException nfe) {
				// Not a number, treated as zero and ignored
			}
			setFileSize(size);
		}
	}

	public void setFileSize(long fileSize) {
		if (fileSize > 0) {
			this.fileSize = Long.toString(fileSize);
		}
	}

	public void setFileSize(Long fileSize) {
		// A null boxed size is ignored; otherwise the value goes through the long overload and its
		// positive-only rule.
		if (fileSize == null) {
			return;
		}
		setFileSize(fileSize.longValue());
	}

	public void setLocalNode(String localNode) {
		if (isNotEmpty(localNode)) {
			this.localNode = localNode;
		}
	}

	public void setPercentComplete(String percentComplete) {
		if (isNotEmpty(percentComplete)) {
			this.percentComplete = percentComplete;
		}
	}

	/**
	 * Unlike the string form, any non-null Integer is stored, including 0.
	 */
	public void setPercentComplete(Integer percentComplete) {
		if (percentComplete == null) {
			return;
		}
		this.percentComplete = percentComplete.toString();
	}

	public void setId(String procId) {
		if (isNotEmpty(procId)) {
			this.id = procId;
		}
	}

	/**
	 * Plain assignment, so false does overwrite true, unlike the empty-skipping string setters.
	 */
	public void setBP(boolean bp) {
		this.bp = bp;
	}

	public void setName(String procName) {
		if (isNotEmpty(procName)) {
			this.name = procName;
		}
	}

	public void setMessageId(String messageId) {
		if (isNotEmpty(messageId)) {
			this.messageId = messageId;
		}
	}

	public void setMessageText(String messageText) {
		if (isNotEmpty(messageText)) {
			// Text of eight characters or fewer is treated as a bare message id and gets the
			// agent's localized text appended when the agent supplies one.
			if (messageText.length() <= 8) {
				this.messageText = getNewMessageText(messageText);
			} else {
				this.messageText = messageText;
			}
		}

	}

	public void setOrigNode(String procOrigNode) {
		if (isNotEmpty(procOrigNode)) {
			this.origNode = procOrigNode;
		}
	}

	public void setQueue(String procQueue) {
		if (isNotEmpty(procQueue)) {
			this.queue = procQueue;
		}
	}

	public void setRemoteNode(String procRemoteNode) {
		if (isNotEmpty(procRemoteNode)) {
			this.remoteNode = procRemoteNode;
		}
	}

	public void setSubmitter(String procSubmitter) {
		if (isNotEmpty(procSubmitter)) {
			this.submitter = procSubmitter;
		}
	}

	public void setSourceFile(String sourceFile) {
		if (isNotEmpty(sourceFile)) {
			this.sourceFile = sourceFile;
		}
	}

	public void setStepName(String stepName) {
		if (isNotEmpty(stepName)) {
			this.stepName = stepName;
		}
	}

	public String getBytesXferred() {
		return this.bytesXferred == null ? EMPTY_STRING : this.bytesXferred;
	}

	public String getDestFile() {
		return this.destFile == null ? EMPTY_STRING : destFile;
	}

	public String getFileSize() {
		return this.fileSize == null ? EMPTY_STRING : fileSize;
	}

	public String getLocalNode() {
		return this.localNode == null ? EMPTY_STRING : localNode;
	}

	public String getPercentComplete() {
		return this.percentComplete == null ? EMPTY_STRING : percentComplete;
	}

	public String getId() {
		return this.id == null ? EMPTY_STRING : id;
	}

	public boolean isBP() {
		return bp;
	}

	public String getName() {
		return this.name == null ? EMPTY_STRING : name;
	}

	public String getOrigNode() {
		return this.origNode == null ? EMPTY_STRING : origNode;
	}

	public String getQueue() {
		return this.queue == null ? EMPTY_STRING : queue;
	}

	public String getRemoteNode() {
		return this.remoteNode == null ? EMPTY_STRING : remoteNode;
	}

	public String getSubmitter() {
		return this.submitter == null ? EMPTY_STRING : submitter;
	}

	public String getSourceFile() {
		return this.sourceFile == null ? EMPTY_STRING : sourceFile;
	}

	public String getStepName() {
		return this.stepName == null ? EMPTY_STRING : stepName;
	}

	/**
	 * The first 8 characters from the message text if present
	 */
	public String getMessageId() {
		// Derived lazily and cached in the field. With text "ABCD1234 done" the id becomes
		// "ABCD1234", and with no text it becomes empty.
		if (this.messageId == null) {
			if (this.messageText == null || this.messageText.equals(EMPTY_STRING)) {
				// Once an empty id is cached here, a later setMessageText no longer feeds the id,
				// because the field is no longer null.
				this.messageId = EMPTY_STRING;
			} else {
				// If message text exists, substring the msgid from it. If
				// messageText is < 8 chars then substring the entire thing
				if (this.messageText.length() >= 8) {
					this.messageId = this.messageText.substring(0, 8);
				} else {
					this.messageId = this.messageText.substring(0, this.messageText.length());
				}
			}
		}
		return messageId;
	}

	public String getMessageText() {
		// Mirrors getMessageId: with only an id, the text becomes the id plus any localized text;
		// with neither, an empty string is cached.
		if (this.messageText == null) {
			if (this.messageId == null || this.messageId.equals(EMPTY_STRING)) {
				this.messageText = EMPTY_STRING;
			} else {
				this.messageText = getNewMessageText(this.messageId);
			}
		}
		return this.messageText;
	}

	private String getNewMessageText(String msg) {
		// With no agent instance, or when the agent has no text for this id, the input is returned
		// unchanged.
		String localmsg = SCCAgent.getInstance() != null ? SCCAgent.getInstance().getCDMessage(msg) : EMPTY_STRING;
		if (localmsg != null && !localmsg.equals(EMPTY_STRING)) {
			msg = msg + " " + localmsg;
		}
		return msg;
	}
}
