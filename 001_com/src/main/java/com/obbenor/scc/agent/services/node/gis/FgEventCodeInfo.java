package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.EventList;

import java.util.Map;

/**
 * Record containing the FG event code information
 * 
 */
public class FgEventCodeInfo
{
    /**
     * Names of the event code attributes. The XPath constants locate the code and its message
     * elements.
     */
    public static final String ID = "id";

    public static final String ERROR = "error";

    public static final String XFER = "xfer";

    public static final String EVENT_TYPE = "eventType";
    
    public static final String XPATH_EVENT_CODE = "/file/eventCode";
    
    public static final String XPATH_MSG_ELEMENTS = "msgElements";
    
    private String eventCode;

    /**
     * Error flag
     */
    private boolean error;

    /**
     * Transfer flag
     */
    private boolean xfer;

    /**
     * Event Type
     */
    private int eventType;

    // Key/value pairs for msg elements
    private Map<String, String> msgElements;

    /**
     * Constructor
     */
    public FgEventCodeInfo(String eventCode, int eventType, boolean error, Map<String, String> msgElements, boolean xfer)
    {
        this.eventCode = eventCode;
        this.eventType = eventType;
        this.error = error;
        // The map is kept as given, not copied. Later changes by the caller show through
        // getMsgElements.
        this.msgElements = msgElements;
        this.xfer = xfer;
    }

    /**
     * Gets the event code
     * 
     * @return the event code
     */
    public String getEventCode()
    {
        return eventCode;
    }

    /**
     * indicates if it is an error
     * 
     * @return true if it is an error
     */
    public boolean isError()
    {
        return error;
    }

    /**
     * indicates if it is a transfer
     * 
     * @return true if it is a transfer
     */
    public boolean isXfer()
    {
        return xfer;
    }

    /**
     * gets the event type
     * 
     * @return the event type
     */
    public int getEventType()
    {
        return eventType;
    }

    @Override
    public String toString()
    {
        // An error gives e.g. "E1: <type description>  failed". A non-error ends in two trailing
        // spaces instead.
        return eventCode + ": " + EventList.getEventTypeDesc(eventType) + "  " + (error ? "failed" : "");
    }

    /**
     * Get the msg elements
     * 
     * @return the msg elements
     */
    public Map<String, String> getMsgElements()
    {
        return msgElements;
    }
}
