/*
 * Read-only view of one Connect:Express statistic record. Several values come both in typed form
 * (getRecordDate, getEventType, getSequenceNumber) and as strings (getRecordDateString,
 * getCxEventType); nothing here ties the two forms together.
 */
package com.obbenor.scc.agent.services.node.cx;

import java.util.Date;

/**
 * Connect:Express statistics implement this interface.
 */
public interface CxStatistic {

    public long getSequenceNumber();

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

    /**
     * Returned as text, the same form in which CxProcessTrackerElement stores these values and
     * parses them for its percent complete.
     */
    public String getBytesTransferred();

    public String getFileSize();

    public String getLocalFileName();

    public String getFileName();

    public String getSubmitterId();

    public String getFileLabel();

    /**
     * Pairs with isLocalNodeProcessOriginator. These two booleans match the inputs
     * CxProcessTrackerElement takes through setInBound and setLocalNode.
     */
    public boolean isLocalNodeReceiving();

    public String getRecordDateString();

    public String getProcOriginator();

    public String getLocalNodeName();

    public String getOtherNodeName();

    public String getOperatingSystem();

    public String getNetworkBytes();

    public String getFileBytesTransferred();

    public String getRecordsTransferred();

    public String getTypeRequest();

    public String getTransferDir();

    public String getCxReturnCode();

    public String getProtocolReturnCode();

    public String getSystemReturnCode();

    public String getNetworkReturnCode();

    public String getCxEventType();

    public String getUTCOffset();

    public String getBegXferDate();

    public String getEndXferDate();

    public String getUserDataSent();

    public String getUserDataReceived();

    public String getXferOrigin();

    public String getXferDestination();

    public String getFileSender();

    public String getFileReceiver();

    public String getXferID();

    public String getXferProtocol();

    public String getLinkType();
}
