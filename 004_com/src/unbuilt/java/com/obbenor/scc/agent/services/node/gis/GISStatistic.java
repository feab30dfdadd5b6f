/*
 * Accessors for one GIS statistic record, covering process, file transfer and notification fields;
 * only the sequence number can be set.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;
import java.util.Map;

public interface GISStatistic {

    String getOrigNode();

    String getRemoteNode();

    int getEventType();

    Date getDateTime();

    String getDestFile();

    boolean isExecuting();

    boolean isInError();

    boolean isBP();
    
    String getFgActivityType();

    String getFromNode();

    String getLocalNode();

    String getProcessId();

    String getProcessName();

    String getProcessQueue();

    String getReturnCode();

    String getShortText();

    String getSourceFile();

    String getStepName();

    String getSubmitterId();
    
    String getMessageId();
    
    String getFileSize();
    
    String getBytesXferred();
    
    String getPercentComplete();
    
    String getWfName();

    long getSequenceNumber();

    /**
     * Because this is the only setter, a record's sequence number can be assigned after the record
     * is built.
     */
    public void setSequenceNumber(long nextSequenceNumber);

    String getSiSource();
    
    String getProcessData();

    Map<String, String> getNotificationElements();
}
