/*
 * Describes one statistic record read from a node's activity data, with accessors for the record's
 * date, message, event type, process identity, node roles, transfer sizes, file names and node
 * details. The raw record is available both as text and as a key/value map. The sequence number is
 * the only value that can be set, so whoever collects the records numbers them after creation.
 */
package com.obbenor.scc.agent.services.node.mq;

import java.util.Date;
import java.util.Map;

/**
 * Interface implemented to represent a single piece of statistic data obtained from a node.
 * 
 */
public interface MQStatistic {

    /**
     * Return-code strings and an UNKNOWN placeholder that implementations can report when a value
     * is absent.
     */
    public static final String GOOD_RETURN_CODE = "0";
    public static final String BAD_RETURN_CODE = "8";
    public static final String UNKNOWN = "UNKNOWN";

    /**
     * Return the text of the statistic.
     * 
     * @return text for a single statistic.
     */
    public String toString();

    public long getSequenceNumber();

    /**
     * The only mutator in the interface; every other member is read-only.
     */
    public void setSequenceNumber(long sequenceNumber);

    public Date getRecordDate();

    public String getMessageId();

    public String getMessageText();

    public int getEventType();

    public String getServerName();

    public String getReturnCode();

    public String getProcessName();

    public String getProcessNumber();

    public String getOrigNode();

    public String getRemoteNode();

    public boolean isLocalNodeProcessOriginator();

    public String getBytesTransferred();

    public String getFileSize();

    public String getSourceFileName();

    public String getDestFileName();

    public String getSubmitterId();

    public boolean isLocalNodeReceiving();

    public String getFromNode();

    public String getLocalNode();

    public String getProcessQueue();

    public Map<String, String> getRawDataMap();

    public String getRawData();

    public String getOSType();

    public String getNodeVersion();

    public String getNodeName();

    public int getUtcDeltaSecs();

}
