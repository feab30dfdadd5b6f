package com.ibm.admincenter.deployment.entity;

import java.util.Date;

/**
 * A CC_UNPROCESSED_EVENT row: an event received from a server's agent (its JSON text) that the
 * OSA event monitor has not applied yet.
 */
public class UnProcessedEventsData {

    private Long eventID;
    private String event;
    private Long serverID;
    private Date creationDate;
    private Long serialNumber;

    public Long getEventID() {
        return eventID;
    }

    public void setEventID(Long eventID) {
        this.eventID = eventID;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Long getServerID() {
        return serverID;
    }

    public void setServerID(Long serverID) {
        this.serverID = serverID;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setSerialNumber(Long serialNumber) {
        this.serialNumber = serialNumber;
    }
}
