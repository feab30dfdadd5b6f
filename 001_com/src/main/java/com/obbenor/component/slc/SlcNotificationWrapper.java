/*
 * Adapts an EventNotification to the SlcNotification interface. Most accessors read or write a
 * named attribute on the wrapped notification, while process name, event type, date time, ID and
 * visibility group go through the notification's own methods. The wrapper keeps no copy of those
 * values, so anything set through it is visible to every holder of the same EventNotification, and
 * getEventNotification returns that same instance. Its only other state is the slcCompleted flag.
 */
package com.obbenor.component.slc;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.EventNotificationAttr;

//Implemented as an Object Adapter that wraps the event notification and exposes
//its attributes through the SlcNotification methods.
public class SlcNotificationWrapper extends EventNotificationAttr implements SlcNotification{
	//This is the Adaptee //from the Object Adapter pattern
	private EventNotification eventNotif;
	/**
	 * Starts false and is set to true by setSlcCompleted; no method here resets it.
	 */
	private boolean slcCompleted = false;
	
	public SlcNotificationWrapper(EventNotification eventNotif){
		super();
		// Rejecting null here lets every accessor dereference eventNotif without its own check.
		if(eventNotif == null)
			throw new IllegalArgumentException("Null EventNotification");
		this.eventNotif = eventNotif;
	}

	public EventNotification getEventNotification(){
		return eventNotif;
	}
	
	public String getProcessID() {
		// The attribute keys are fixed strings, and any reader of the raw notification must use
		// the same spelling, for example "processId" for both setProcessId and getProcessID.
		return eventNotif.getString("processId");
	}
	
	public String getNodeID() {
		return eventNotif.getString("nodeId");
	}
	
	public String getProcessName() {
		return eventNotif.getProcessName();
	}
	
	public String getDestFile(){
		return eventNotif.getString("destFile");
	}

	public String getSourceFile(){
		return eventNotif.getString("sourceFile");
	}
	
	public int getEventType() {
		return eventNotif.getEventType();
	}

	public String getActivityType() {
		return eventNotif.getString("activityType");
	}
	
	public String getProcessQueue(){
		return eventNotif.getString("processQueue");		
	}
	
	public long getID() {
		return eventNotif.getID();
	}
	
	public String getRemoteNode() {
		return eventNotif.getString("remoteNode");
	}
	
	public String getSubmitter() {
		// Reads "submitter", the key that setSubmitterId writes, so the pair round-trips despite
		// their different names.
		return eventNotif.getString("submitter");
	}

	public String getMsgID() {
		return eventNotif.getString("messageId");
	}

	public void setSlcCompleted() {
		slcCompleted = true;
	}
	
	public String getConditionCode() {
		// Reads "returnCode", the key that setReturnCode writes.
		return eventNotif.getString("returnCode");
	}
	
	public int getPercentComplete() {
		// Reads "percentComplete", the key that setPercentDone fills with an Integer.
		return eventNotif.getIntVal("percentComplete");
	} 

	public void setNodeId(String nodeId) {
		eventNotif.setAttribute("nodeId",nodeId);
	}

	public void setProcessName(String procName){
		eventNotif.setProcessName(procName);
	}

	public void setRemoteNode(String remoteNode) {
		eventNotif.setAttribute("remoteNode",remoteNode);
	}

	public void setDestFile(String destFile) {
		eventNotif.setAttribute("destFile",destFile);
	}

    public void setSourceFile(String sourceFile) {
		eventNotif.setAttribute("sourceFile",sourceFile);
    }
	
	public void setSubmitterId(String submitter) {
		eventNotif.setAttribute("submitter",submitter);
	}

	public void setReturnCode(String retCode) {
		eventNotif.setAttribute("returnCode",retCode);
	}

	public String getNodeType(){
		return eventNotif.getString("nodeType");
	}

	public void setNodeType(String nodeType){
		eventNotif.setAttribute("nodeType", nodeType);
	}
	
	public void setActivityType(String activityType){
		eventNotif.setAttribute("activityType", activityType);
	}

	public void setDateTime(String dateTime){
		// Date time and event type are passed as strings to the notification's own setters rather
		// than to the attribute map.
		eventNotif.setDateTime(dateTime);
	}
	
	public void setEventType(String eventType){
		eventNotif.setEventType(eventType);
	}
	
	public void setProcessId(String procId){
		eventNotif.setAttribute("processId", procId);
	}

	public void setShortText(String messageText){
		eventNotif.setAttribute("shortText", messageText);
	}
	
	public void setMsgId(String msgId){
		eventNotif.setAttribute("messageId", msgId);
	}

	public void setSlaId(String slaId){
		// The SLA setters store values under slc-prefixed keys: setSlaId writes "slcId",
		// setSlaSource1 and setSlaSource2 write "slcSource1" and "slcSource2", and setSlaMonitorId
		// writes "slcInstanceId".
		eventNotif.setAttribute("slcId", slaId);
	}

	public void setSlaSource1(String slaSource1){
		eventNotif.setAttribute("slcSource1", slaSource1);
	}

	public void setSlaSource2(String slaSource2){
		eventNotif.setAttribute("slcSource2", slaSource2);
	}

	public void setSlaMonitorId(Long slaMonitorId){
		eventNotif.setAttribute("slcInstanceId", slaMonitorId);
	}

	public void setSourceEventTime(Long sourceEventTime){
		eventNotif.setAttribute("sourceEventTime", sourceEventTime);
	}

	public void setSlaSourceEventId(Long slaSourceEventId){
		// Stored under "slcSourceEventId", which getSlcSourceEventIdAsLong reads back.
		eventNotif.setAttribute("slcSourceEventId", slaSourceEventId);
	}
	
	public Long getSourceEventTimeAsLong(){
		// Reads the "sourceEventTime" key that setSourceEventTime stores as a Long.
		return eventNotif.getLong("sourceEventTime");
	}

	public Long getSlcSourceEventIdAsLong(){
		return eventNotif.getLong("slcSourceEventId");
	}

	public Long getIDAsLong(){
		return eventNotif.getIDAsLong();
	}

	public String getShortText(){
		// Not part of SlcNotification; it reads back the "shortText" value that setShortText
		// stores.
		return eventNotif.getString("shortText");		
	}
	
	public long getDateTimeAsLong(){
		return eventNotif.getDateTimeAsLong();
	}

	/**
	 * Returns the same instance as getEventNotification.
	 */
	public EventNotification getEventNotif(){
		return eventNotif;		
	}

	public void setObjectType(String objectType){
		eventNotif.setAttribute("objectType",objectType);
	}
	
	public void setAction(String action){
		eventNotif.setAttribute("action",action);
	}
	
	public void setPriority(int priority){
		// The int is boxed to an Integer before it is stored.
		eventNotif.setAttribute("priority",Integer.valueOf(priority));
	}

	public void setObjectId(String objectId){
		eventNotif.setAttribute("objectId",objectId);

	}
	
	public void setPercentDone(int percentCompleted){
		eventNotif.setAttribute("percentComplete",new Integer(percentCompleted));
	}
	
	public void setGroupId(String id){
		eventNotif.setAttribute("groupId", id);
	}

	public void setGroupDescription(String id){
		eventNotif.setAttribute("groupDescription", id);
	}
    
    public String getMilestoneId() {
        return eventNotif.getString("milestoneId");
    }

    public String getTriggerMilestoneId() {
        return eventNotif.getString("triggerMilestoneId");
    }

    public void setMilestoneId(String milestoneId){
        eventNotif.setAttribute("milestoneId",milestoneId);
    }
    
    public void setTriggerMilestoneId(String triggerMilestoneId) {
        eventNotif.setAttribute("triggerMilestoneId",triggerMilestoneId);
    }

    public void setVisibilityGroup(String visibilityGroup){
		// Visibility group is not stored under an attribute key here; it goes through the
		// notification's own setter.
		eventNotif.setVisibilityGroup(visibilityGroup);		
	}
    
    public String getOrigNode() {
        return eventNotif.getString("origNode");
    }

    public void setOrigNode(String origNode) {
        eventNotif.setAttribute("origNode",origNode);
    }
}
