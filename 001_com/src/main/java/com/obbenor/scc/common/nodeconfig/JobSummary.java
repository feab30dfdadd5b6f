/*
 * Carries everything about a job except its object list: identity, user, servers, the IDs of its
 * objects, timing, status, progress and the last message. The constructor checks the operation
 * type, the disposition and their combination, and that each object has the job's object type. It
 * then derives objectIDs and the total operation count. Status changes go through setStatus, which
 * stamps the completion time, and operationCompleted moves the job to completed once every counted
 * operation is done. equals, hashCode and compareTo key on the JobID, and serialization writes a
 * copy of the server ID list and omits the ConfigTask.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.agent.services.node.nodeconfig.ConfigTask;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;

/**
 * Common job data for Node Config Objects.
 * <p>
 * Job status values:<p>
 * 0: completed<p>
 * 1: held<p>
 * 2: canceled<p>
 * 3: scheduled<p>
 * 4: running
 *
 */
public class JobSummary implements Comparable, Serializable
{
    private static final long serialVersionUID = -1975198761923049018L;

    /**
     * Total operations expected: one per object per server, plus one job-level operation per
     * server.
     */
    private int operations;
    private Date scheduledTime;
    private Date startedTime;
    private Date submitTime;
    private Date completedTime;
    /**
     * IDs of the objects passed to the constructor. Objects lacking an ID are left out unless the
     * operation type is 10, so this list can be shorter than the object list.
     */
    private List<String> objectIDs;
    private int objectType;     // all objects in a job must be of the same type
    private int operationType;
    /**
     * Stored as passed, not copied, so the caller's list and this field are the same instance.
     * writeObject copies it before writing.
     */
    private List<String> serverIDs;
    private JobID jobID;
    /**
     * Raised only by operationCompleted. Nothing caps it, so it can pass operations.
     */
    private int operationsCompleted;
    private String userID;
    /**
     * One of the codes in the class comment. setStatus stores any int without checking it.
     */
    private int status;
    private int disposition;
    private int returnCode;
    private String messageID;
    private String message;
    private String name;
    private String description;
    private boolean isInitParmTemplate;

    /**
     * Transient, so it is null on every deserialized summary.
     */
    private transient ConfigTask configTask = null;

	public JobSummary() { }

    public JobSummary(JobID jobID, int status, int operationsCompleted, Date submitTime, int returnCode,
                      int operationType, String userID, List<String> serverIDs, List<ConfigObject> objects, int objectType,
                      int disposition, String messageID, String message, String name, String description, ConfigTask configTask, boolean isInitParmTemplate)
    {
        // Checks run in this order: operation type, disposition, their combination, then the
        // object list. The first failure throws IllegalArgumentException before any field is
        // assigned.
        if (!NodeConfigConstants.VALID_OPERATIONS.contains(operationType))
        {
            throw new IllegalArgumentException("Invalid operationType specified: " + operationType);
        }
        if (!NodeConfigConstants.VALID_DISPOSITIONS.contains(disposition))
        {
            throw new IllegalArgumentException("Invalid disposition specified: " + disposition);
        }
        if (!validDispOperationCombination(operationType, disposition))
        {
            throw new IllegalArgumentException("Disposition specified is invalid with type of operation specified.  " +
                    "Operation: " + NodeConfigUtils.getOperationType(operationType) +
                    "  Disposition: " + NodeConfigUtils.getDisposition(disposition));
        }
        if (objects == null) throw new IllegalArgumentException("Must pass in an objects list, even if empty");

        this.jobID = jobID;
        this.status = status;
        this.userID = userID;
        this.operationsCompleted = operationsCompleted;
        this.operationType = operationType;
        this.objectType = objectType;
        this.isInitParmTemplate = isInitParmTemplate;

        // copy the objectIDs.  objectIDs don't represent all objects: objects without an ID are left out,
        // except for operation type 10, where every object's ID is kept.
        this.objectIDs = new ArrayList<>(objects.size());
        for (int i = 0; i < objects.size(); i++)
        {
            ConfigObject configObject = objects.get(i);

            // One object whose type differs from objectType makes the whole constructor throw.
            if (configObject.getType() != objectType)
            {
                throw new IllegalArgumentException("Inconsistency of object types detected.  Object type for job: " + NodeConfigUtils.getObjectType(objectType) + "   Object: " + configObject);
            }

            if (operationType == 10)
            {
                this.objectIDs.add(configObject.getID());
            }
            else
            {
                // Example: under an operation type other than 10, objects with IDs "a", "" and
                // null give objectIDs ["a"].
                if (operationType != 10 && (configObject.getID() == null ||
                        configObject.getID().equals(""))) /* do nothing */
                    ;
                else
                    this.objectIDs.add(configObject.getID());
            }
        }
        this.disposition = disposition;
        this.serverIDs = serverIDs;
        this.submitTime = submitTime;
        this.returnCode = returnCode;
        this.messageID = messageID;
        this.message = message;
        // name and description are stored as passed, so null survives here, although setName and
        // setDescription turn null into an empty string.
        this.name = name;
        this.description = description;
        this.configTask = configTask;

		// serverIDs must be non-null here. objects.size() counts every object passed in, including
		// any that Job later drops. Example: 2 servers and 3 objects give 2*3 + 2 = 8 operations;
		// with no servers the total is 0.
		operations = serverIDs.size() * objects.size();     // object level operations for every node
        operations += serverIDs.size();        // plus, a job level operation on each node
    }

    /**
     * Validate operation and disposition are compatible
     */
	public static boolean validDispOperationCombination(int operationType, int disposition)
    {
        // Trace: operation 0 allows dispositions 0 and 3; 1, 3 and 10 allow 1 and 2; 2, 7, 8 and 9
        // allow any disposition; 4 allows 2 and 3. Any other operation type falls through the
        // switch and returns false. Example: (4, 0) gives false.
        boolean valid = false;
        switch (operationType)
        {
            case 0:
                valid = disposition == 3 || disposition == 0;
                break;
            case 1:
            case 3:
            case 10:
                valid = disposition == 2 || disposition == 1;
                break;
            case 2:
            case 7:
            case 8:
            case 9:
                valid = true;
                break;
            case 4:
                valid = disposition == 2 || disposition == 3;
                break;
        }
        
        return valid;
    }

    @Override
    public String toString()
	{
        // serverIDs and objectIDs are null after the no-arg constructor; serverIDs then shows
        // as null and objectIDs is skipped.
        StringBuilder s = new StringBuilder("Job ");
        s.append("jobID=").append(jobID).append(", ");
        s.append("name=").append(name).append(", ");
        s.append("description=").append(description).append(", ");
        s.append("status=").append(NodeConfigUtils.getStatus(status)).append(", ");
        s.append("type=").append(NodeConfigUtils.getOperationType(operationType)).append(", ");
        s.append("disposition=").append(NodeConfigUtils.getDisposition(disposition)).append(", ");
        s.append("userID=").append(userID).append(", ");
        s.append("objectType=").append(NodeConfigUtils.getObjectType(objectType)).append(", ");
        s.append("serverIDs=").append(serverIDs == null ? null : Arrays.deepToString(serverIDs.toArray()) ).append(", ");
        if (objectIDs != null) s.append("objectIDs=").append(Arrays.deepToString(objectIDs.toArray())).append(", ");
        s.append("scheduledTime=").append(scheduledTime).append(", ");
        s.append("submitTime=").append(submitTime).append(", ");
        s.append("operations=").append(operations).append(", ");
        s.append("operationsCompleted=").append(operationsCompleted).append(", ");
        s.append("completedTime=").append(completedTime).append(", ");
        s.append("RC=").append(returnCode).append(", ");
        s.append("msgID=").append(messageID == null ? "" : messageID).append(", ");
        s.append("msg=").append(message == null ? "" : message);
        // configTask is appended through its toString, so it shows null when unset or after
        // deserialization.
        s.append(" configTask sched exec time=").append(configTask);
        return s.toString();
	}

    public boolean isCanceled()
    {
        return status == 2;
    }

    public void cancel()
    {
        setStatus(2);
    }

    public Date getScheduledTime()
    {
        return scheduledTime;
    }

	public void setScheduledTime(Date time) {
		this.scheduledTime = time;
	}

    public Date getSubmitTime()
    {
        return submitTime;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    public void completed() {
        setStatus(0);
    }

    public boolean isComplete() {
        return status == 0;
    }

    public void operationCompleted()
    {
        operationCompleted(1);
    }

    /**
     * Each call at or past the total calls completed() again, which resets completedTime to now.
     * With operations 0, the first call completes the job. Example: with 8 operations, the eighth
     * call sets status 0.
     */
    public void operationCompleted(int count)
    {
        operationsCompleted += count;
        if (operationsCompleted >= operations)
        {
            completed();
        }
    }

    public int getPercentComplete() {
        // A job with no servers has 0 operations; returning 0 here avoids division by zero.
        if (operations == 0) return 0;
        // The long cast keeps operationsCompleted * 100 from overflowing int. Example: 3 of 8
        // gives 300 / 8 = 37, truncated. A tally past the total gives more than 100.
        return (int) ((long) operationsCompleted * 100 / operations);
    }

    /**
     * Live list, not a copy.
     */
    public List<String> getObjectIDs() {
        return objectIDs;
    }
   
    public int getObjectType() {
        return objectType;
    }

    public int getOperationType() {
        return operationType;
    }

    public List<String> getServerIDs() {
        return serverIDs;
    }

    public JobID getJobID() {
        return jobID;
    }

    public String getUserID() {
        return userID;
    }

    public Date getCompletedTime() {
        return completedTime;
    }

    public int getStatus()
    {
        return status;
    }

    public void hold()
    {
        setStatus(1);
    }

    public boolean isHeld()
    {
        return status == 1;
    }

    public void setStatus(int status) {
        // Only status 0 stamps completedTime, and it does so before the status changes. Cancel,
        // hold, scheduled and running leave completedTime as it was.
        if (status == 0) setCompletedTime(new Date());
        this.status = status;
    }

    public void setCompletedTime(Date completedTime) {
        this.completedTime = completedTime;
    }

    public void setStartedTime(Date startedTime) {
        this.startedTime = startedTime;
    }

    public Date getStartedTime() {
        return startedTime;
    }

    public int getDisposition() {
        return disposition;
    }

    public int getOperations() {
        return operations;
    }

    public int getOperationsCompleted() {
        return operationsCompleted;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int rc)
    {
        this.returnCode = rc;
    }

    public String getMessageID()
    {
        return messageID;
    }

    public void setMessageID(String messageID)
    {
        this.messageID = messageID;
    }

    public String getMessage()
    {
        return message;
    }

    protected void setMessage(String message)
    {
        this.message = message;
    }
     
    public void setMessage(String messageID, String...parms)
    {
        // EngineMessage builds the text from messageID and parms. The ID and the built text are
        // then stored in separate fields.
        EngineMessage em = new EngineMessage(messageID, parms);
        setMessageID(messageID);
        // Binds to the protected one-argument setMessage, not back to this varargs method, because
        // Java prefers the fixed-arity overload.
        setMessage(em.getMessage());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes an empty string here but not in the constructor.
        this.name = name == null ? "" : name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public ConfigTask getConfigTask() {
        return configTask;
    }

    public void setConfigTask(ConfigTask configTask) {
        this.configTask = configTask;
    }

    public boolean isInitParmTemplate()
    {
        return isInitParmTemplate;
    }

    public boolean isRunning()
    {
        return status == 4;
    }

    public void running()
    {
        setStatus(4);
        setStartedTime(new Date());
    }

    public boolean isScheduled()
    {
        return status == 3;
    }

    public void scheduled()
    {
        setStatus(3);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
		if (! ( o instanceof JobSummary )) return false;

		JobSummary otherJob = (JobSummary) o;
		// jobID must be non-null on this object. It is compared first, so summaries with different
		// IDs never match. name, description, disposition, operations, objectIDs, startedTime and
		// the template flag are not compared.
		if (!jobID.equals(otherJob.jobID)) return false;

        if (objectType != otherJob.objectType) return false;
		if (operationType != otherJob.operationType) return false;
        if (operationsCompleted != otherJob.operationsCompleted) return false;
        if (status != otherJob.status) return false;
        if (returnCode != otherJob.returnCode) return false;
        if (!NodeConfigUtils.objectsMatch(userID, otherJob.userID)) return false;
        if (!NodeConfigUtils.objectsMatch(scheduledTime, otherJob.scheduledTime)) return false;
        if (!NodeConfigUtils.objectsMatch(submitTime, otherJob.submitTime)) return false;
        if (!NodeConfigUtils.objectsMatch(completedTime, otherJob.completedTime)) return false;
        if (!NodeConfigUtils.objectsMatch(messageID, otherJob.messageID)) return false;
        if (!NodeConfigUtils.objectsMatch(message, otherJob.message)) return false;
        if (serverIDs != null || otherJob.serverIDs != null)		    // at least one is not null, so ensure other list is not null
        {
            if (serverIDs == null && otherJob.serverIDs.size() != 0) return false;		// we know other one isn't null, so its size must be zero to be equivalent
            if (otherJob.serverIDs == null && serverIDs.size() != 0) return false;		// we know we aren't null, so our size must be zero to be equivalent
            // Both deleteAll results must be empty for the server lists to count as equal.
            List<String> addedServerIDs = NodeConfigUtils.deleteAll(serverIDs, otherJob.serverIDs);
            if (addedServerIDs.size() > 0) return false;
            List<String> deletedServerIDs = NodeConfigUtils.deleteAll(otherJob.serverIDs, serverIDs);
            if (deletedServerIDs.size() > 0) return false;
        }		

		return true;
	}
	  
	@Override
	public int hashCode() {
	    // Only jobID is hashed. equals requires equal jobIDs, so equal summaries hash alike.
	    return jobID.hashCode();
	}

	/**
	 * Implementation of compareTo method as specified in Comparable.<p><p>
	 */
	@Override
	public int compareTo(Object o)
    {
        // Throws ClassCastException for anything that is not a JobSummary. The order is JobID's
        // own compareTo order.
        JobSummary other = (JobSummary)o;
        return jobID.compareTo(other.getJobID());
	}


    /**
     * Writing is synchronized. The server ID list is copied first, and the copy is retried when a
     * ConcurrentModificationException occurs; the fields are then written once.
     *
     * @param s the stream being used for serialization
     * @throws IOException
     */
    private synchronized void writeObject(ObjectOutputStream s) throws IOException
    {
        // Retries the serverIDs copy after a ConcurrentModificationException. The 102nd consecutive one is rethrown.
        int failures = 0;
        boolean concurrentModificationException;
        List<String> serverIDsCopy = null;
        do 
        {
            concurrentModificationException = false;
            try {
                // Only serverIDs is copied; objectIDs goes to the stream as is.
                serverIDsCopy = serverIDs == null ? null : new ArrayList<>(serverIDs);
            } catch (ConcurrentModificationException e) {
                if (failures++ > 100) throw e;      // avoid an infinite loop
                concurrentModificationException = true;
            }
        } while (concurrentModificationException);
        // Every non-transient field is put under its declared name, so defaultReadObject in
        // readObject restores them all. configTask is transient and omitted, so it reads back as
        // null.
        ObjectOutputStream.PutField fields = s.putFields();
        fields.put("operations", operations);
        fields.put("scheduledTime", scheduledTime);
        fields.put("startedTime", startedTime);
        fields.put("submitTime", submitTime);
        fields.put("completedTime", completedTime);
        fields.put("objectIDs", objectIDs);
        fields.put("objectType", objectType);
        fields.put("operationType", operationType);
        fields.put("serverIDs", serverIDsCopy);
        fields.put("jobID", jobID);
        fields.put("operationsCompleted", operationsCompleted);
        fields.put("userID", userID);
        fields.put("status", status);
        fields.put("disposition", disposition);
        fields.put("returnCode", returnCode);
        fields.put("messageID", messageID);
        fields.put("message", message);
        fields.put("name", name);
        fields.put("description", description);
        fields.put("isInitParmTemplate", isInitParmTemplate);
        s.writeFields();
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        int failures = 0;
        boolean concurrentModificationException;
        do 
        {
            concurrentModificationException = false;
            try {
                s.defaultReadObject();
            } catch (ConcurrentModificationException e) {
                if (failures++ > 100) throw e;      // avoid an infinite loop
                concurrentModificationException = true;
            }
        } while (concurrentModificationException);
    }
}
