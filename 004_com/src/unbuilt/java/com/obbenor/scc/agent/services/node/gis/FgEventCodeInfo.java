/*
 * Holds one event code's details: the code, its numeric event type, a failure flag and a map of
 * message element names to values.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.EventList;

import java.util.Map;

public class FgEventCodeInfo {

    public static final String ID           = "id";
    public static final String ERROR        = "error";
    public static final String EVENT_TYPE   = "eventType";
    public static final String XPATH_EVENT_CODE = "/file/eventCode";
    public static final String XPATH_MSG_ELEMENTS = "msgElements";

    private String eventCode;
    private boolean error;
    private int eventType;
    private Map<String, String> msgElements;

    public FgEventCodeInfo(final String eventCode, final int eventType, final boolean error, final Map<String, String> msgElements) {
        this.eventCode = eventCode;
        this.eventType = eventType;
        this.error = error;
        this.msgElements = msgElements;
    }
    
    public String getEventCode() {
        return eventCode;
    }

    public  boolean isError() {
        return error;
    }

    public int getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        // Example: code E1 with error true gives "E1: <type description>  failed". Without error,
        // the text ends in two spaces.
        return eventCode + ": " + EventList.getEventTypeDesc(eventType) + "  " + (error ? "failed" : "");
    }

    /**
     * Returns the same map passed to the constructor, so changes made through it are seen by every
     * holder of that map.
     */
    public Map<String, String> getMsgElements() {
        return msgElements;
    }

}
