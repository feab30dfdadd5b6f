/*
 * Holds one XML string together with its event ID, partition date key, log date-time, sequence
 * number, node name and transfer flag and direction, through plain getters and setters. getClone
 * copies it field by field via Object.clone.
 */
package com.obbenor.scc.agent.services.jdbc;

import java.sql.Date;

public class XMLStringPlus implements Cloneable {
    private String xmlString;

    private long eventID;

    private Date partKey;

    private String logDateTime;

    private String seqNum;

    private boolean xfer;

    private String xferDirection;

    private String nodeName;

    /**
     * Object.clone makes a shallow copy, so the clone shares the same partKey Date object and
     * strings. If clone throws, the exception is swallowed and null is returned.
     */
    public XMLStringPlus getClone() {
        // creates a copy of myself
        XMLStringPlus clone = null;
        try {
            clone = (XMLStringPlus) clone();
        }
        catch (Exception e) {
            // the clone never throws this but it could in a sub class
        }
        return clone;
    }

    public String getXmlString() {
        return xmlString;
    }

    public void setXmlString(String xmlString) {
        this.xmlString = xmlString;
    }

    public long getEventID() {
        return eventID;
    }

    public void setEventID(long eventID) {
        this.eventID = eventID;
    }

    public Date getPartKey() {
        return partKey;
    }

    public void setPartKey(Date partKey) {
        this.partKey = partKey;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getXferDirection() {
        return xferDirection;
    }

    public void setXferDirection(String xferDirection) {
        this.xferDirection = xferDirection;
    }

    public String getLogDateTime() {
        return logDateTime;
    }

    public void setLogDateTime(String logDateTime) {
        this.logDateTime = logDateTime;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    public boolean isXfer() {
        return xfer;
    }

    public void setXfer(boolean xfer) {
        this.xfer = xfer;
    }

    /**
     * Every field is included; null references print as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "eventID: " + eventID +
               "  logDateTime: " + logDateTime +
               "  seqNum: " + seqNum +
               "  nodeName: " + nodeName +
               "  xferDirection: " + xferDirection +
               "  xfer: " + xfer +
               "  XML_STRING: " + xmlString +
               "  partKey: " + partKey;
    }
}
