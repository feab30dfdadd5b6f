/*
 * Represents a configuration job: a list of config objects to apply plus a JobSummary that holds
 * every other piece of job state. Convenience constructors chain to the full constructor, which
 * draws a new JobID from the sequence generator and chooses status 1 when held or 3 otherwise. The
 * full constructor filters the object list, while nearly every other method forwards directly to
 * jobSummary. Equality compares the summary and then the object lists through a delta, while
 * hashing and ordering use the summary alone. Custom serialization snapshots the object list,
 * retrying when the copy is hit by concurrent modification.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.services.node.nodeconfig.ConfigTask;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

/**
 * Job
 */
public class Job implements Comparable, Serializable {
	private static final long serialVersionUID = 5461821269915099253L;

	/**
	 * The filtered list built by the constructor; it can differ from the unfiltered list handed to
	 * jobSummary.
	 */
	private List<ConfigObject> objects;
	/**
	 * Carries the job's ID, status, times, counts and messages; most methods below just forward to
	 * it.
	 */
	protected JobSummary jobSummary;
	private transient TimerTask configTask;

	public Job() {
	}

	/**
	 * Copy Job
	 */
	public Job(Job job, boolean hold, CCSequenceGenerator seqGen) {
		// Produces a new job rather than a clone: it gets a fresh ID and submit time, return code
		// 0, empty message fields, no config task and the template flag false, while the object
		// list and other settings come from the source job.
		this(job.getOperationType(), job.getObjectType(), job.getUserID(), job.getServerIDs(), job.getObjects(),
			job.getDisposition(), hold, job.getName(), job.getDescription(), seqGen);
	}

	public Job(int operationType, int objectType, String userID, List<String> serverIDs, List<ConfigObject> objects, int disposition,
		boolean hold, String name, String description, CCSequenceGenerator seqGen) {
		// Status is 1 when hold is true, else 3; operationsCompleted and returnCode start at 0 and
		// submitTime is the current time.
		this(JobID.getNextJobID(seqGen), (hold ? 1 : 3), 0,
			new Date(), 0, operationType, userID, serverIDs, objects, objectType, disposition,
			"", "", name, description, null, false);
	}

	public Job(int operationType, int objectType, String userID, List<String> serverIDs, List<ConfigObject> objects, int disposition,
		boolean hold, String name, String description, boolean isTemplate, CCSequenceGenerator seqGen) {
		this(JobID.getNextJobID(seqGen), (hold ? 1 : 3), 0,
			new Date(), 0, operationType, userID, serverIDs, objects, objectType, disposition, "", "", name, description, null,
			isTemplate);
	}

	public Job(JobID jobID, int status, int operationsCompleted, Date submitTime, int returnCode, int operationType, String userID,
		List<String> serverIDs, List<ConfigObject> objects, int objectType, int disposition, String messageID, String message,
		String name, String description, ConfigTask configTask, boolean isInitParmTemplate) {
		// Build Job
		if (objects == null) {
			// A null list is rejected so later list handling never has to deal with null; an empty
			// list is accepted.
			throw new IllegalArgumentException("Must pass in an objects list, even if empty");
		}

		// The summary receives the caller's original list, before any filtering below.
		jobSummary = new JobSummary(jobID, status, operationsCompleted, submitTime, returnCode, operationType, userID,
				serverIDs, objects, objectType, disposition, messageID, message, name, description, configTask,
				isInitParmTemplate);

		// Filtering only applies when there are two or more objects; an empty or single-object
		// list is copied as is, even if the object has no ID.
		if (objects.size() > 1) {
			this.objects = new ArrayList<ConfigObject>(objects.size());
			ConfigObject save = null;
			for (int i = 0; i < objects.size(); i++) {
				ConfigObject configObject = objects.get(i);
				// Operation type 10 keeps every object in its original order, with or without an
				// ID.
				if (operationType == 10) {
					this.objects.add(configObject);
				} else if ((operationType != 10)
						&& ((configObject.getID() != null) && (!configObject.getID().equals("")))) {
					this.objects.add(configObject);
				} else {
					// Objects with a null or empty ID are not added here; each one overwrites
					// save, so only the last survives. Example: A(id "1"), B(id ""), C(id null),
					// D(id "2") becomes A, D, C with B dropped.
					save = configObject;
				}
			}
			// The last object without an ID is appended at the end, with its ID cleared
			if (save != null) {
				// This mutates the ConfigObject itself, which is shared with the caller's list and
				// with jobSummary's list, not a copy.
				save.setID(null);
				this.objects.add(save);
			}
		} else {
			this.objects = new ArrayList<ConfigObject>(objects);
		}
	}

	public JobSummary getJobSummary() {
		return jobSummary;
	}

	public static boolean validDispOperationCombination(int operationType, int disposition) {
		return JobSummary.validDispOperationCombination(operationType, disposition);
	}

	@Override
	public String toString() {
		return jobSummary.toString();
	}

	public boolean isCanceled() {
		return jobSummary.isCanceled();
	}

	public void cancel() {
		jobSummary.cancel();
	}

	public Date getScheduledTime() {
		return jobSummary.getScheduledTime();
	}

	/**
	 * @param time - the scheduled time
	 */
	public void setScheduledTime(Date time) {
		jobSummary.setScheduledTime(time);
	}

	public Date getSubmitTime() {
		return jobSummary.getSubmitTime();
	}

	public void setSubmitTime(Date submitTime) {
		jobSummary.setSubmitTime(submitTime);
	}

	public void completed() {
		jobSummary.completed();
	}

	public boolean isComplete() {
		return jobSummary.isComplete();
	}

	public void operationCompleted() {
		jobSummary.operationCompleted();
	}

	public void operationCompleted(int count) {
		jobSummary.operationCompleted(count);
	}

	public int getPercentComplete() {
		return jobSummary.getPercentComplete();
	}

	public List<String> getObjectIDs() {
		return jobSummary.getObjectIDs();
	}

	public List<ConfigObject> getObjects() {
		return objects;
	}

	public int getObjectType() {
		return jobSummary.getObjectType();
	}

	public int getOperationType() {
		return jobSummary.getOperationType();
	}

	public List<String> getServerIDs() {
		return jobSummary.getServerIDs();
	}

	public JobID getJobID() {
		return jobSummary.getJobID();
	}

	public String getUserID() {
		return jobSummary.getUserID();
	}

	public Date getCompletedTime() {
		return jobSummary.getCompletedTime();
	}

	public int getStatus() {
		return jobSummary.getStatus();
	}

	public void hold() {
		jobSummary.hold();
	}

	public boolean isHeld() {
		return jobSummary.isHeld();
	}

	public void setStatus(int status) {
		jobSummary.setStatus(status);
	}

	public void setCompletedTime(Date completedTime) {
		jobSummary.setCompletedTime(completedTime);
	}

	public void setStartedTime(Date startedTime) {
		jobSummary.setStartedTime(startedTime);
	}

	public Date getStartedTime() {
		return jobSummary.getStartedTime();
	}

	public int getDisposition() {
		return jobSummary.getDisposition();
	}

	public int getOperations() {
		return jobSummary.getOperations();
	}

	public int getOperationsCompleted() {
		return jobSummary.getOperationsCompleted();
	}

	public int getReturnCode() {
		return jobSummary.getReturnCode();
	}

	public void setReturnCode(int rc) {
		jobSummary.setReturnCode(rc);
	}

	public String getMessageID() {
		return jobSummary.getMessageID();
	}

	public void setMessageID(String messageID) {
		jobSummary.setMessageID(messageID);
	}

	public String getMessage() {
		return jobSummary.getMessage();
	}

	protected void setMessage(String message) {
		jobSummary.setMessage(message);
	}

	public void setMessage(String messageID, String ... parms) {
		jobSummary.setMessage(messageID, parms);
	}

	public String getName() {
		return jobSummary.getName();
	}

	public void setName(String name) {
		jobSummary.setName(name);
	}

	public String getDescription() {
		return jobSummary.getDescription();
	}

	public void setDescription(String description) {
		jobSummary.setDescription(description);
	}

	public boolean isInitParmTemplate() {
		return jobSummary.isInitParmTemplate();
	}

	public boolean isRunning() {
		return jobSummary.isRunning();
	}

	public void running() {
		jobSummary.running();
	}

	public boolean isScheduled() {
		return jobSummary.isScheduled();
	}

	public void scheduled() {
		jobSummary.scheduled();
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof Job)) {
			return false;
		}
		// Has to check all variables
		Job otherJob = (Job)o;

		if (!jobSummary.equals(otherJob.jobSummary)) {
			return false;
		}

		// Object lists are compared by content through a delta, so any reported difference makes
		// the jobs unequal even when the summaries match.
		Delta delta = NodeConfigUtils.getDelta(objects, otherJob.getObjects());
		if (delta.isDelta()) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Hashing only the summary stays consistent with equals, because equal jobs must first
		// have equal summaries.
		return jobSummary.hashCode();
	}

	@Override
	public int compareTo(Object o) {
		// A non-Job argument fails with ClassCastException, and a null argument fails with
		// NullPointerException when its summary is read.
		Job other = (Job)o;
		return jobSummary.compareTo(other.jobSummary);
	}

	public ConfigTask getConfigTask() {
		return jobSummary.getConfigTask();
	}

	public void setConfigTask(ConfigTask configTask) {
		jobSummary.setConfigTask(configTask);
	}

	/**
	 * Synchronized on this job, and the list copy below is retried so a stable snapshot is written
	 * instead of the live list.
	 */
	private synchronized void writeObject(ObjectOutputStream s) throws IOException {
		int failures = 0;
		boolean concurrentModificationException;
		List<ConfigObject> snapshot = null;
		do {
			concurrentModificationException = false;
			try {
				snapshot = (objects == null) ? null : new ArrayList<ConfigObject>(objects);
			} catch (ConcurrentModificationException e) {
				// The post-increment means the rethrow happens on the 102nd consecutive failure,
				// after 101 retries.
				if (failures++ > 100)
					throw (e);
				concurrentModificationException = true;
			}
		} while (concurrentModificationException);
		ObjectOutputStream.PutField fields = s.putFields();
		// Only objects and jobSummary are written; the transient configTask field is left out of
		// the stream.
		fields.put("objects", snapshot);
		fields.put("jobSummary", jobSummary);
		s.writeFields();
		// The object list copy is retried because the job can be modified concurrently while being written
	}

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException   {
		int failures = 0;
		boolean concurrentModificationException;
		do {
			concurrentModificationException = false;
			try {
				// defaultReadObject restores objects and jobSummary from the stream.
				s.defaultReadObject();
			} catch (ConcurrentModificationException e) {
				if (failures++ > 100)
					throw (e);
				concurrentModificationException = true;
			}
		} while (concurrentModificationException);
		// Retried for the same reason as in writeObject
	}
}
