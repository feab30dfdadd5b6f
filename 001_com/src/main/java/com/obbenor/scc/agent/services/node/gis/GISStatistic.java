package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;
import java.util.Map;

/**
 * This interface defines the accessor methods for retrieving
 * particular fields of a statistic.
 */
public interface GISStatistic {
	
    /**
     * return originating node
     * @return String - originating node id 
     */
    String getOrigNode();
    
    /**
     * return remote node
     * @return String - remote node id 
     */
    String getRemoteNode();
    
    /**
     * return type of event
     * @return int - event id or type 
     */
    int getEventType();
    /**
     * The event type and the sequence number are the only fields this interface lets callers
     * change; every other field has only a getter.
     */
    void setEventType(int eventType);
    
    /**
     * return date and time of event
     * @return Date - date and time of event 
     */
    Date getDateTime(); 
    
    String getDestFile();
    
    boolean isExecuting();
    
    boolean isInError();

    boolean isBP();     // indicates whether or not this statistic is about a BP

    String getFgActivityType();
    
    String getFromNode();
    
    String getLocalNode();
    
    String getProcessId();
    
    String getProcessName();
    
    String getProcessQueue();
    
    /**
     * return status of operation
     * @return String - status of operation 
     */
    String getReturnCode();
    
    String getShortText();
    
    String getSourceFile();
    
    String getStepName();
    
    /**
     * return id of user who submitted BP
     * @return String - id of user who submitted BP 
     */
    String getSubmitterId();
    
    /**
     * return unique Id associated with event
     * @return String - unique message id 
     */
    String getMessageId();
    
    /**
     * File size, bytes transferred and percent complete come back as strings, not numbers, so
     * callers must parse them before doing arithmetic.
     */
    String getFileSize();
    
    String getBytesXferred();
    
    String getPercentComplete();

    String getWfName();
     
    /**
     * return sequence number of statistic record
     * @return long - sequence number of event 
     */
    long getSequenceNumber();
    /**
     * This lets the sequence number be assigned after the statistic is created, separately from
     * its other fields.
     */
    void setSequenceNumber(long number);
    
    /**
     * return source of the statistic
     * @return String - source of the statistic 
     */
    String getSiSource();

    String getProcessData ();

    Map<String, String> getNotificationElements();
    
}
