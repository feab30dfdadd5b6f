/*
 * Typed view over an EventNotification for SLC use: getters and setters name each SLC attribute,
 * such as process, node, files, milestones and SLA identifiers. getEventNotification hands back
 * the underlying notification.
 */
package com.obbenor.component.slc;

import com.obbenor.component.common.EventNotification;

/**
 * This interface is used as a Wrapper to the EventNotification:
 * to provide SLC specific methods in a simplified and def'd form without clobbering
 * the EventNotification property map.
 */
public interface SlcNotification
{
    public String getProcessID();

    public String getNodeID();

    public String getProcessName();

    public String getDestFile();
    
    public String getSourceFile();

    public int getEventType();

    public String getActivityType();

    public String getMilestoneId();

    public String getTriggerMilestoneId();

    public String getProcessQueue();

	/**
	 * The ID is declared both as a primitive long and, through getIDAsLong, as a boxed Long.
	 */
	public long getID();

	public String getRemoteNode();

    public String getOrigNode();
	
	/**
	 * Getter and setter names do not always pair: getSubmitter goes with setSubmitterId,
	 * getConditionCode with setReturnCode, and getPercentComplete with setPercentDone.
	 */
	public String getSubmitter();

	public String getMsgID();

	public int getPercentComplete();

	/**
	 * setSlcCompleted takes no argument, so it can only mark completion.
	 */
	public void setSlcCompleted();

	public String getConditionCode();

	public void setNodeId(String nodeId);
	
	public void setProcessName(String processName);
	
	public void setRemoteNode(String remoteNode);

    public void setOrigNode(String origNode);
    
    public void setDestFile(String destFile);
    
    public void setSourceFile(String sourceFile);
	
	public void setSubmitterId(String submitterId);
	
	public void setReturnCode(String returnCode);
    
	public String getNodeType();

	public void setNodeType(String nodeType);

    public void setActivityType(String activityType);

    public void setMilestoneId(String milestoneId);

    public void setTriggerMilestoneId(String triggerMilestoneId);

	public void setDateTime(String dateTime);

	public void setEventType(String eventType);

	public void setProcessId(String processId);

	public void setShortText(String shortTextOfEvent);

	public void setMsgId(String messageId);

	public void setSlaId(String slaId);

	public void setSlaSource1(String slaSource1);

	public void setSlaSource2(String slaSource2);

	/**
	 * The SLA identifiers and times are passed as boxed Long values, so null can be supplied.
	 */
	public void setSlaMonitorId(Long slaInstanceId);

	public void setSourceEventTime(Long sourceEventTime);
	
	public void setSlaSourceEventId(Long slaSourceEventId);
	
	public Long getSourceEventTimeAsLong();

	public Long getSlcSourceEventIdAsLong();

	public Long getIDAsLong();

	public long getDateTimeAsLong();

	public EventNotification getEventNotification();
	
	public void setObjectType(String objectType);

	public void setAction(String action);
	
	public void setPriority(int priority);
	
	public void setObjectId(String objectId);
	
	public void setPercentDone(int percentDone);
	
	public void setGroupId(String groupId);

	public void setGroupDescription(String groupDescription);

    /**
     * Although it is written without a modifier, this method is still public, as every interface
     * method is.
     */
    void setVisibilityGroup(String visibilityGroup);
	
}
