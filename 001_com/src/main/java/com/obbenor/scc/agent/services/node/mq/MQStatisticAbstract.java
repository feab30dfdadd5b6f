/*
 * Base for statistic records: it keeps the raw record text, a raw-data map and shared fields, and
 * it implements the getters that simply return those fields. Subclasses supply everything that
 * must be parsed or derived from the raw text, such as the date, message, event type, files, sizes
 * and node details. The data constructor rejects null, but the no-argument constructor leaves data
 * null, so toString then shows "null" after the sequence number.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * property-based implementation of a statistic record in the activity log.
 */
public abstract class MQStatisticAbstract implements MQStatistic {
    
    protected static int DEFAULT_EVENT_TYPE = 5;
    /**
     * Looked up once, when the class initialises, for event type 5. Assigning DEFAULT_EVENT_TYPE
     * afterwards does not change this description.
     */
    protected static String DEFAULT_EVENT_TYPE_DESCR = EventList.getEventTypeDesc(DEFAULT_EVENT_TYPE);

    /**
     * This is the raw data from which the statistic attributes are retrieved or derived.
     */
    protected String data;
    protected Logger logger;
    protected String returnCode;
    protected String processName;
    protected String processNumber;
    protected boolean localNodeIsProcessOriginator;
    protected String origNode;
    protected String remoteNode;
    protected long sequenceNumber;
    /**
     * Starts at the default type. getEventType is abstract, so whether this field is used is up to
     * subclasses.
     */
    protected Integer eventType = DEFAULT_EVENT_TYPE;
    /**
     * Starts empty and is never replaced here; getRawDataMap hands back this same map, so a
     * caller's changes show up in the record.
     */
    protected Map<String, String> rawData = new HashMap<String, String>();
    protected String osType;
    protected String nodeName;
    protected String nodeVersion;
    protected int utcDeltaSeconds;

    /**
     * Constructs an empty statistic record.
     */
    public MQStatisticAbstract() {
    }

    /**
     * Constructs a statistic record from the supplied raw (activity log source) data.
     * 
     * @param rawData
     *            raw data for a single statistic.
     */
    public MQStatisticAbstract(String rawData, Logger logger) {
        // Only the data is checked; the logger is stored as given, even if null.
        if (rawData == null) {
            throw new IllegalArgumentException("data may not be null");
        }
        this.data = rawData;
        this.logger = logger;
    }

    @Override
    public String toString() {
        // With sequence 7 and data "abc" this gives "seq=7 abc". The sequence is 0 until
        // setSequenceNumber is called.
        return "seq=" + this.sequenceNumber + " " + this.data;
    }

    @Override
    public Map<String, String> getRawDataMap() {
        return this.rawData;
    }
    
    @Override
    public String getRawData() {
        return this.data;
    }

    @Override
    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public long getSequenceNumber() {
        return this.sequenceNumber;
    }

    @Override
    public abstract Date getRecordDate();

    @Override
    public abstract String getMessageId();

    @Override
    public abstract String getMessageText();

    @Override
    public abstract int getEventType();

    @Override
    public abstract String getServerName();

    /**
     * returnCode, origNode, remoteNode and localNodeIsProcessOriginator are never assigned in this
     * class. Their getters return null or false unless a subclass sets the fields.
     */
    @Override
    public String getReturnCode() {
        return this.returnCode;
    }
    
    @Override
    public abstract String getProcessName();

    @Override
    public abstract String getProcessNumber();

    @Override
    public String getOrigNode() {
        return this.origNode;
    }

    @Override
    public String getRemoteNode() {
        return this.remoteNode;
    }

    @Override
    public boolean isLocalNodeProcessOriginator() {
        return this.localNodeIsProcessOriginator;
    }

    @Override
    public abstract String getBytesTransferred();

    @Override
    public abstract String getFileSize();

    @Override
    public abstract String getSourceFileName();

    @Override
    public abstract String getDestFileName();

    @Override
    public abstract String getSubmitterId();

    @Override
    public abstract boolean isLocalNodeReceiving();

    @Override
    public abstract String getFromNode();

    @Override
    public abstract String getLocalNode();
    
    @Override
    public abstract String getOSType();

    @Override
    public abstract String getNodeVersion();

    @Override
    public abstract String getNodeName();

    @Override
    public abstract int getUtcDeltaSecs();

}
