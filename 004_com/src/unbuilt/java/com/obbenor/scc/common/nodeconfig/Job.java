/*
 * Holds one configuration job: the servers and config objects it targets, its operation type and
 * disposition, and its progress and result. The full constructor validates operation and
 * disposition, checks every object against objectType, and derives objectIDs, the stored object
 * list and the operation count, while the shorter constructors supply a new JobID, the current
 * time and a held or scheduled status. Progress arrives through operationCompleted, which marks
 * the job complete once the count is reached. Equality compares most state, but hashing and
 * ordering use only jobID.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public class Job implements Comparable, Serializable {
    private static final long serialVersionUID = 5461821269915099253L;

	/**
	 * Set once by the constructor as servers times objects plus one per server; for example 2
	 * servers and 3 objects give 2 × 3 + 2 = 8. The count uses the objects list as passed in, and
	 * a null serverIDs makes construction throw NullPointerException.
	 */
	private int operations;
	private Date scheduledTime;
	private Date startedTime;
	private Date submitTime;
	private Date completedTime;
	private List<ConfigObject> objects;
	private List<String> objectIDs;
	private int objectType;
	private int operationType;
	private List<String> serverIDs;
	private JobID jobID;
	private int operationsCompleted;
	private String userID;
	/**
	 * Codes read and set by the helpers below: 0 complete, 1 held, 2 canceled, 3 scheduled, 4
	 * running.
	 */
	private int status;
	private int disposition;
	private int returnCode;
	private String messageID;
	private String message;
	private String name;
	private String description;
	/**
	 * Transient, so it is not serialized and is null in a deserialized Job until setConfigTask is
	 * called.
	 */
	private transient TimerTask configTask;
	
	/**
	 * Every field keeps its default, so jobID is null: hashCode and compareTo throw
	 * NullPointerException on such a Job, and so does equals when given a different Job.
	 */
	public Job() {
		super();
	}

	/**
	 * Copies the settings of an existing job into a new one with a fresh JobID, the current submit
	 * time, zero progress and a status taken from hold; the result, messages, and the scheduled,
	 * started and completed times are not copied.
	 */
	public Job(Job job, boolean hold)
	{
		this(job.getOperationType(), job.getObjectType(), job.getUserID(), job.getServerIDs(), 
			job.getObjects(), job.getDisposition(), hold, job.getName(), job.getDescription());
	}

	/*
	 * A held job starts with status 1 (held), otherwise with status 3 (scheduled)
	 */
	public Job(int operationType, int objectType, String userID, List<String> serverIDs, List<ConfigObject> objects,
			int disposition, boolean hold, String name, String description) {
		// JobID.getNextJobID is synchronized and increments a static counter that any JobID built
		// with a higher id also raises, so each new ID is above every JobID built so far.
		this(JobID.getNextJobID(), hold ? 1 : 3, 0,
				new Date(), 0, operationType, userID, serverIDs, objects, objectType, disposition, "", "", name,
				description);
	}

	public Job(JobID jobID, int status, int operationsCompleted, Date submitTime, int returnCode,
			   int operationType, String userID, List<String> serverIDs,
			   List<ConfigObject> objects, int objectType,
			   int disposition, String messageID, String message, String name, String description) {

		if (!NodeConfigConstants.VALID_OPERATIONS.contains(operationType)) {
			throw new IllegalArgumentException("Invalid operationType specified: " + operationType);
		}

		if (!NodeConfigConstants.VALID_DISPOSITIONS.contains(disposition)) {
			throw new IllegalArgumentException("Invalid disposition specified: " + disposition);
		}

		if (!validDispOperationCombination(operationType, disposition)) {
			throw new IllegalArgumentException("Disposition specified is invalid with type of operation specified." +
					"  Operation: " + NodeConfigUtils.getOperationType(operationType) + "  Disposition: "
					+ NodeConfigUtils.getDisposition(disposition));
		}

		if (objects == null) {
			throw new IllegalArgumentException("Must pass in an objects list, even if empty");
		}

		this.jobID = jobID;
        this.status = status;
        this.userID = userID;
        this.operationsCompleted = operationsCompleted;
        this.operationType = operationType;
        this.objectType = objectType;
		objectIDs = new ArrayList<String>(objects.size());
		for (int i = 0; i < objects.size(); i++) {
			ConfigObject configObject = objects.get(i);
			// Every object, including one dropped from the stored list below, must match
			// objectType, or construction fails.
			if (configObject.getType() != objectType) {
				throw new IllegalArgumentException("Inconsistency of object types detected.  Object type for job: " +
						NodeConfigUtils.getObjectType(objectType) + "   Object: " + configObject);
			}

			/*
			 * Operation 10 keeps every objectID, even a missing one.
			 * Other operations keep only non-empty objectIDs.
			 */
			if (operationType == 10) {
				objectIDs.add(configObject.getID());
			}
			else if (operationType != 10 && configObject.getID() != null && !configObject.getID().equals("")) {
				objectIDs.add(configObject.getID());
			}
		}

		/*
		 * For operations other than 10, an object without an ID is moved to the end
		 * of the list with its ID cleared; only the last such object is kept.
		 */
		if (objects.size() > 1) {
			// For example, with operation 1 and objects A (ID "a"), B (ID "") and C (ID null),
			// this.objects becomes [A, C] with C's ID set to null, objectIDs is ["a"], and B is
			// dropped.
			this.objects = new ArrayList<ConfigObject>(objects.size());
			ConfigObject save = null;
			for (int i = 0; i < objects.size(); i++) {
				ConfigObject configObject = objects.get(i);
				if (operationType == 10) {
					this.objects.add(configObject);
				}
				else if (operationType != 10 && configObject.getID() != null && !configObject.getID().equals("")) {
					this.objects.add(configObject);
				}
				else {
					save = configObject;
				}
			}
			if (save != null) {
				save.setID(null);
				this.objects.add(save);
			}
		} else {
			// Zero or one object is copied unchanged, so a lone object keeps its ID even when it
			// is empty, while objectIDs still leaves an empty ID out for operations other than 10.
			this.objects = new ArrayList<ConfigObject>(objects);
		}

		this.disposition = disposition;
        this.serverIDs = serverIDs;
		this.submitTime = submitTime;
		this.returnCode = returnCode;
		this.messageID = messageID;
		this.message = message;
		this.name = name;
		this.description = description;

		/*
		 * Calculate the number of operations for this job:
		 * #operations = #objects * #servers.
		 */
		operations = serverIDs.size() * objects.size();

		/*
		 * Also add one operation per server.
		 */
		operations += serverIDs.size();
    }

	/**
	 * For example, operation 4 allows only dispositions 2 and 3, so (4, 0) returns false;
	 * operations 2, 7, 8 and 9 accept any disposition, and an operation with no case returns
	 * false.
	 */
	public static boolean validDispOperationCombination(int operationType, int disposition) {
		boolean valid = false;

		switch (operationType) {
			case 0:
				valid = (disposition == 3) ||
						(disposition == 0);
				break;
			case 1:
			case 3:
			case 10:
				valid = (disposition == 2) ||
						(disposition == 1);
				break;
			case 2:
			case 7:
			case 8:
			case 9:
				valid = true;
				break;
			case 4:
				valid = (disposition == 2) ||
						(disposition == 3);
				break;
			default:
				valid = false;
				break;
		}
		return valid;
	}

	/**
	 * Status, operation type, disposition and object type are printed as NodeConfigUtils lookups;
	 * objectIDs is left out when null, and a null message ID or message prints as empty.
	 */
	public String toString() {
    	StringBuilder s = new StringBuilder("Job ");
    	s.append("jobID=").append(jobID).append(", ");
    	s.append("name=").append(name).append(", ");
    	s.append("description=").append(description).append(", ");
    	s.append("status=").append(NodeConfigUtils.getStatus(status)).append(", ");
    	s.append("type=").append(NodeConfigUtils.getOperationType(operationType)).append(", ");
    	s.append("disposition=").append(NodeConfigUtils.getDisposition(disposition)).append(", ");
    	s.append("userID=").append(userID).append(", ");
    	s.append("objectType=").append(NodeConfigUtils.getObjectType(objectType)).append(", ");
        s.append("serverIDs=").append(serverIDs == null ? null : Arrays.deepToString(serverIDs.toArray())).append(", ");
        if (objectIDs != null) {
            s.append("objectIDs=").append(Arrays.deepToString(objectIDs.toArray())).append(", ");
        }
        s.append("scheduledTime=").append(scheduledTime).append(", ");
        s.append("submitTime=").append(submitTime).append(", ");
        s.append("operations=").append(operations).append(", ");
    	s.append("operationsCompleted=").append(operationsCompleted).append(", ");
        s.append("completedTime=").append(completedTime).append(", ");
        s.append("RC=").append(returnCode).append(", ");
        s.append("msgID=").append(messageID == null ? "" : messageID).append(", ");
        s.append("msg=").append(message == null ? "" : message);
		return s.toString();
	}

	public boolean isCanceled() {
		return status == 2;
	}

    public void cancel() {
    	setStatus(2);
    }
    
    public Date getScheduledTime() {
		return scheduledTime;
	}

	public void setScheduledTime(Date time) {
		scheduledTime = time;
	}

	public Date getSubmitTime()
	{
		return this.submitTime;
	}

	public void setSubmitTime(Date submitTime)
	{
		this.submitTime = submitTime;
	}
	public void completed() {
    	setStatus(0);
    }
    
    public boolean isComplete() {
    	return status == 0;
    }
    
    public void operationCompleted() {
    	operationCompleted(1);
    }
    
    /**
     * Once the total reaches operations, each later call repeats completed and so refreshes
     * completedTime. A job with zero operations is marked complete by any call, even with count 0.
     */
    public void operationCompleted(int count) {
    	operationsCompleted = operationsCompleted + count;
    	if (operationsCompleted >= operations) {
    		completed();
    	}
    }
    
    /**
     * Integer division rounds down: 5 of 9 operations gives 500 / 9 = 55.
     */
    public int getPercentComplete() {
    	if (operations == 0)
    		return 0;
    	return operationsCompleted * 100 / operations;
    }
    
    public List<String> getObjectIDs() {
        return objectIDs;
    }
    
    public List<ConfigObject> getObjects() {
        return objects;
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

	public int getStatus() {
		return status;
	}
	
    public void hold() {
		setStatus(1);
	}

	public boolean isHeld() {
		return status == 1;
	}
	
	public void setStatus(int status) {
        if (status == 0) {
        	// Completion records the completed time
        	setCompletedTime(new Date());
        }
		this.status = status;
	}

	public void setCompletedTime(Date completedTime) {
		this.completedTime = completedTime;
	}

	public void setStartedTime( Date startedTime )
	{
		this.startedTime = startedTime;
	}

	public Date getStartedTime()
	{
		return this.startedTime;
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

    public int getReturnCode() {
    	return returnCode;
    }
    
    public void setReturnCode(int rc) {
    	returnCode = rc;
    }

    public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public String getMessage() {
		return message;
	}
	
	protected void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Where the protected setMessage(String) is accessible, a call with a single String argument
	 * resolves to it instead of this method and stores that text without a message ID.
	 */
	public void setMessage( String messageID, String ... parms )
	{
		EngineMessage em = new EngineMessage( messageID, parms );
		setMessageID( messageID );
		setMessage( em.getMessage() );
	}

	public String getName() { return name; }

	/*
	 * A null name is stored as an empty String
	 */
	public void setName( String name ) { this.name = (name == null) ? "" : name; }

	public String getDescription() { return description; }

	/*
	 * A null description is stored as an empty String
	 */
	public void setDescription(String description) { this.description = (description == null) ? "" : description; }

	public boolean isRunning() { return status == 4; }

	/*
	 * "running" is defined by the status field and the startedTime is
	 * saved for reference
	 */
	public void running()
	{
		setStatus( 4 );
		setStartedTime( new Date() );
	}

	public boolean isScheduled() { return status == 3; }

	public void scheduled() { setStatus( 3 ); }

	/**
	 * Compares jobID, the int fields, user, times and messages, and the object lists via
	 * NodeConfigUtils.getDelta; name, description, startedTime, operations and objectIDs are not
	 * compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof Job)) {
			return false;
		}
		Job otherJob = (Job) o;

		if (!jobID.equals(otherJob.jobID)) {
			return false;
		}
		if (objectType != otherJob.objectType) {
			return false;
		}
		if (operationType != otherJob.operationType) {
			return false;
		}
		if (operationsCompleted != otherJob.operationsCompleted) {
			return false;
		}
		if (status != otherJob.status) {
			return false;
		}
		if (disposition != otherJob.disposition) {
			return false;
		}
		if (returnCode != otherJob.returnCode) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(userID, otherJob.userID)) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(scheduledTime, otherJob.scheduledTime)) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(submitTime, otherJob.submitTime)) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(completedTime, otherJob.completedTime)) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(messageID, otherJob.messageID)) {
			return false;
		}
		if (!NodeConfigUtils.objectsMatch(message, otherJob.message)) {
			return false;
		}

        Delta delta = NodeConfigUtils.getDelta(objects, otherJob.getObjects());
        if (delta.isDelta()) {
            return false;
        }
        // Skipped when both lists are null; a null list against a non-empty one is unequal, and
        // otherwise deleteAll runs in both directions, with any non-empty result meaning the lists
        // differ.
        if (serverIDs != null || otherJob.serverIDs != null) {
        	if (serverIDs == null && otherJob.serverIDs.size() != 0) {
        		return false;
        	}
        	if (otherJob.serverIDs == null && serverIDs.size() != 0) {
        		return false;
        	}
	        List<String> addedServerIDs = NodeConfigUtils.deleteAll(this.serverIDs, otherJob.serverIDs);
	        if (addedServerIDs.size() > 0) {
	        	return false;
	        }
	        List<String> deletedServerIDs = NodeConfigUtils.deleteAll(otherJob.serverIDs, this.serverIDs);
	        if (deletedServerIDs.size() > 0) {
	        	return false;
	        }
        }
		return true;
	}

    /**
     * Uses only jobID, which equals also requires to match, so equal jobs hash alike.
     */
    public int hashCode() {
        return jobID.hashCode();
    }
    
    /**
     * Orders by jobID only, so two jobs with the same jobID compare as 0 even when equals returns
     * false; an argument that is not a Job throws ClassCastException.
     */
    public int compareTo(Object o) {
        Job other = (Job) o;
        return jobID.compareTo(other.getJobID());
    }

    public TimerTask getConfigTask() {
        return configTask;
    }

    public void setConfigTask(TimerTask configTask) {
        this.configTask = configTask;
    }

    
}
