/*
 * Holds one node configuration job: a list of ConfigObjects plus a JobSummary that carries every
 * other attribute, and almost all methods delegate to that summary. The main constructor builds
 * the summary from the caller's unfiltered list first, which validates the operation, the
 * disposition and the object types and derives the operation count. Only then does it store its
 * own filtered copy of the objects. Status changes, progress counting and messages all go through
 * the one summary instance. Serialization writes a snapshot of the object list next to the
 * summary, and the ConfigTask is written by neither class.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.agent.server.SequenceGenerator;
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
 * Common job data for Node Config Objects
 *
 */
public class Job implements Comparable, Serializable
{
    private static final long serialVersionUID = 5461821269915099253L;

    /**
     * The job's own list, filtered by the main constructor. getObjects hands out this live list,
     * which is why writeObject copies it before writing.
     */
    private List<ConfigObject> objects;
    /**
     * Being protected, this field is reachable from subclasses and the package. It stays null
     * after the no-arg constructor, and each delegating method below then throws
     * NullPointerException.
     */
    protected JobSummary jobSummary;
    private transient TimerTask configTask;

	/**
	 * Leaves both fields null, so jobSummary must be assigned before any delegating method is
	 * called.
	 */
	public Job() {
	}

	public Job(Job job, boolean hold, SequenceGenerator seqGen)        // used for re-submitting past jobs
	{
        // Reuses the old job's operation, object type, user, server IDs, objects, disposition,
        // name and description. It draws a new JobID and a new submit time and resets progress,
        // return code and messages. The template flag is not passed on, so the copy is created
        // with false. The server ID list is the same instance as the old job's, because JobSummary
        // stores it without copying.
        this(job.getOperationType(), job.getObjectType(), job.getUserID(),
                job.getServerIDs(), job.getObjects(), job.getDisposition(), hold, job.getName(),
                job.getDescription(), seqGen);		
	}

    /**
     * Starts a job with a fresh JobID from seqGen and the submit time set to now. It has no
     * completed operations, return code 0, an empty message ID and message, no ConfigTask and the
     * template flag false.
     */
    public Job(int operationType, int objectType, String userID, List<String> serverIDs,
               List<ConfigObject> objects, int disposition, boolean hold, String name, String description, SequenceGenerator seqGen)
    {
        // status 1 is held, status 3 is scheduled
        this(JobID.getNextJobID(seqGen), hold ? 1 : 3,
                0, new Date(), 0, operationType, userID, serverIDs, objects, objectType, disposition, "",
                "", name, description, null, false );
    }

	/**
	 * Same as the constructor above, except that the caller sets the template flag.
	 */
	public Job(int operationType, int objectType, String userID, List<String> serverIDs,
			   List<ConfigObject> objects, int disposition, boolean hold, String name, String description, boolean isTemplate, SequenceGenerator seqGen)
	{
		this(JobID.getNextJobID(seqGen), hold ? 1 : 3,
				0, new Date(), 0, operationType, userID, serverIDs, objects, objectType, disposition, "",
				"", name, description, null, isTemplate );
	}

    /**
     * Every other constructor ends here.
     */
    public Job(JobID jobID, int status, int operationsCompleted, Date submitTime, int returnCode,
               int operationType, String userID, List<String> serverIDs, List<ConfigObject> objects,
               int objectType, int disposition, String messageID, String message, String name,
               String description, ConfigTask configTask, boolean isInitParmTemplate )
    {
        // A null list is rejected before anything is built; an empty list is accepted.
        if (objects == null) throw new IllegalArgumentException("Must pass in an objects list, even if empty");

        // The summary sees the unfiltered list, so its operation count includes objects that the
        // filtering below drops. Its objectIDs leave out objects without an ID, except under
        // operation type 10. It throws IllegalArgumentException on an invalid operation,
        // disposition, combination or mixed object types, before this.objects is set.
        jobSummary = new JobSummary(jobID, status, operationsCompleted, submitTime, returnCode, operationType,
                userID, serverIDs, objects, objectType, disposition, messageID, message, name, description, configTask, isInitParmTemplate);
        // Filtering needs two or more objects. A single object without an ID is copied unchanged,
        // and its empty ID is not reset to null.
        if (objects.size() > 1)
        {
            this.objects = new ArrayList<>(objects.size());
            ConfigObject save = null;
            // Example with four objects whose IDs are "a", "", "c" and null, under an operation
            // type other than 10: the list ends as the "a" object, the "c" object, then the fourth
            // object, and the second object is dropped.
            for (int i = 0; i < objects.size(); i++)
            {
                ConfigObject configObject = objects.get(i);
                if (operationType == 10)    // keep every object as is.  Some objects may have ID's.  Some may not.
                {
                    this.objects.add(configObject);
                }
                else
                {
                    // An object whose ID is null or empty is held back instead of added. Each
                    // later one replaces the one held before it.
                    if (operationType != 10 && (configObject.getID() == null || configObject.getID().equals(""))) save = configObject;
                    else
                        this.objects.add(configObject);
                }               
            }
            if (save != null)      // only the last object without an ID is kept, appended at the end
            {
                // setID is called on the caller's own ConfigObject, not a copy, so the caller's
                // object gets a null ID as well.
                save.setID(null);
                this.objects.add(save);
            }
        }
        else        // just copy existing list in all other cases
            this.objects = new ArrayList<>(objects);
    }
    
    public JobSummary getJobSummary() {
        return jobSummary;
    }
    
	public static boolean validDispOperationCombination(int operationType, int disposition)
    {
        return JobSummary.validDispOperationCombination(operationType, disposition);
    }

    @Override
    public String toString() {
        return jobSummary.toString();
    }
    public boolean isCanceled()
    {
        return jobSummary.isCanceled();
    }

    public void cancel()
    {
        jobSummary.cancel();
    }

    public Date getScheduledTime()
    {
        return jobSummary.getScheduledTime();
    }

	public void setScheduledTime(Date time) {
        jobSummary.setScheduledTime(time);
    }

    public Date getSubmitTime()
    {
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

    public void operationCompleted()
    {
        jobSummary.operationCompleted();
    }

    /**
     * Adds count to the summary's tally. Once the tally reaches getOperations(), the summary marks
     * the job completed (status 0).
     */
    public void operationCompleted(int count)
    {
        jobSummary.operationCompleted(count);
    }

    /**
     * Integer percentage, truncated. It is 0 when the job has no servers and therefore no
     * operations.
     */
    public int getPercentComplete() {
        return jobSummary.getPercentComplete();
    }

    public List<String> getObjectIDs() {
        return jobSummary.getObjectIDs();
    }
     
    /**
     * Returns the live internal list, not a copy. Callers that change it change the job, and
     * writeObject retries its copy if such a change interrupts it.
     */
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

    public int getStatus()
    {
        return jobSummary.getStatus();
    }

    public void hold()
    {
        jobSummary.hold();
    }

    public boolean isHeld()
    {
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

    public int getReturnCode()
    {
        return jobSummary.getReturnCode();
    }

    public void setReturnCode(int rc)
    {
        jobSummary.setReturnCode(rc);
    }

    public String getMessageID()
    {
        return jobSummary.getMessageID();
    }

    public void setMessageID(String messageID)
    {
        jobSummary.setMessageID(messageID);
    }

    public String getMessage()
    {
        return jobSummary.getMessage();
    }

    protected void setMessage(String message)
    {
        jobSummary.setMessage(message);
    }

    /**
     * The summary builds the text from messageID and parms through EngineMessage and stores both.
     * Outside this package and its subclasses the one-argument setMessage is not accessible, so a
     * call setMessage(x) there binds to this method, with x as the message ID and no parms.
     */
    public void setMessage(String messageID, String...parms)
    {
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

    public boolean isInitParmTemplate()
    {
        return jobSummary.isInitParmTemplate();
    }

    public boolean isRunning()
    {
        return jobSummary.isRunning();
    }

    public void running()
    {
        jobSummary.running();
    }

    public boolean isScheduled()
    {
        return jobSummary.isScheduled();
    }

    public void scheduled()
    {
        jobSummary.scheduled();
    }

    /**
     * Two jobs are equal when their summaries are equal and NodeConfigUtils.getDelta reports no
     * difference between their object lists. The summary compares JobIDs, so jobs with different
     * IDs are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
		if (! ( o instanceof Job )) return false;
		
		Job otherJob = (Job) o;
		if (!jobSummary.equals(otherJob.jobSummary)) return false;		
		
		Delta delta = NodeConfigUtils.getDelta(this.objects, otherJob.getObjects());
		if (delta.isDelta())	return false;      
		
		return true;
	}
	  
	/**
	 * Uses only the summary's hash, which is the JobID's hash, so equal jobs hash alike. The
	 * object lists play no part.
	 */
	@Override
	public int hashCode() {
	    return jobSummary.hashCode();
	}

	/**
	 * Implementation of compareTo method as specified in Comparable.<p><p>
	 * Jobs are ordered by their job summaries.
     */
	@Override
	public int compareTo(Object o)
    {
        // Throws ClassCastException for anything that is not a Job.
        Job other = (Job)o;
        return jobSummary.compareTo(other.jobSummary);
	}

    /**
     * The task is kept in the summary, not in this class's own transient field. Both fields are
     * transient, so a deserialized job returns null here until setConfigTask is called again.
     */
    public ConfigTask getConfigTask() {
        return jobSummary.getConfigTask();
    }

    public void setConfigTask(ConfigTask configTask) {
        jobSummary.setConfigTask(configTask);
    }


    /**
     * Writing is synchronized. The objects list is copied before anything is written, and the copy is
     * retried when a ConcurrentModificationException occurs.
     *
     * @param s the stream being used for serialization
     * @throws IOException
     */
    private synchronized void writeObject(ObjectOutputStream s) throws IOException
    {
        // Retries when a ConcurrentModificationException interrupts the copy. The 102nd
        // consecutive failure is rethrown, after 101 retries.
        int failures = 0;
        boolean concurrentModificationException;
        List<ConfigObject> copy = null;
        do
        {
            concurrentModificationException = false;
            try
            {
                // objects is null only after the no-arg constructor. The copy is the step that can
                // raise ConcurrentModificationException, so the stream only receives a finished
                // snapshot.
                copy = objects == null ? null : new ArrayList<>(objects);
            }
            catch (ConcurrentModificationException e)
            {
                if (failures++ > 100) throw e;      // avoid an infinite loop
                concurrentModificationException = true;
            }
        } while (concurrentModificationException);
        // Fields are put under their declared names, objects and jobSummary, so defaultReadObject
        // in readObject can restore them. A misspelled name makes put throw
        // IllegalArgumentException.
        ObjectOutputStream.PutField fields = s.putFields();
        fields.put("objects", copy);
        // The summary is written through its own synchronized writeObject, which locks the summary
        // while this job is still locked.
        fields.put("jobSummary", jobSummary);
        s.writeFields();
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        int failures = 0;
        boolean concurrentModificationException;
        do
        {
            concurrentModificationException = false;
            try
            {
                // Restores the two fields put by writeObject; configTask keeps its default null.
                s.defaultReadObject();
            } catch (ConcurrentModificationException e)
            {
                if (failures++ > 100) throw e;      // avoid an infinite loop
                concurrentModificationException = true;
            }
        } while (concurrentModificationException);
    }
}
