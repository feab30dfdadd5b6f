package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.StatisticNotification;

import java.util.Date;

/**
 GISStatisticNotification is a notification that is created from GISStatistic objects
  */
public abstract class GISStatisticNotification extends StatisticNotification {

    /**
    * The serialVersionUID
    */
    static final long serialVersionUID = -8337701752156560468L;

    /**
     * Attribute key for in Error
     */
    public static final String IN_ERROR = "inError";

    /**
     * Attribute key of the flag for BP
     */
    public static final String IS_BP = "isBP";

    public static final String WF_NAME = "WFD_NAME";

    public static final String IS_ROUTE = "isRoute";

    public static final String IS_DELIVERY = "isDelivery";

    public static final String IS_ARRIVED_FILE = "isArrivedFile";

    public static final String SI_MESSAGE_ID = "SI.MESSAGE_ID";

    public static final String SI_SOURCE = "siSrc";

    public static final String PROCESS_DATA = "processData";

    
    /**
     Creates a GISStatisticNotification object
     * @param gis GISNodeService object
     * @param stat GISStatistic object
     * @param dateTime the date
     */
    public GISStatisticNotification(GISNodeService gis, GISStatistic stat, Date dateTime)
    {
        // The event type is joined to an empty string so the superclass receives it as text. The
        // other arguments are passed through unchanged.
        super(gis, dateTime, "" + stat.getEventType(), stat.getProcessName(), stat.getProcessId(),
                stat.getMessageId(), stat.getShortText(), stat.getReturnCode(), stat.getSequenceNumber()); 
        setSiSource(stat.getSiSource());
        setAttribute(WF_NAME, stat.getWfName());
        setOrigNode(stat.getOrigNode());
        setRemoteNode(stat.getRemoteNode());
        setStepName(stat.getStepName());
        setSubmitterId(stat.getSubmitterId());
        setInError(stat.isInError());
        setIsBP(stat.isBP());
        setFromNode(stat.getFromNode());
        setPercentComplete(stat.getPercentComplete());
        setProcessQueue(stat.getProcessQueue());
        setLocalNode(stat.getLocalNode());
        setSourceFile(stat.getSourceFile());
        setDestFile(stat.getDestFile());
        setFileSize(stat.getFileSize());
        // This abstract call runs inside the superclass constructor, before any subclass field
        // initializers run. Implementations must not depend on their own instance fields.
        setGISElements(stat);
       
    }

    /**
     * Sets if the notification is in error
     * @param inError
     * true if the connection is in error, false otherwise.
     */
    public void setInError(boolean inError)
    {
        // The flag is stored as the text "true" or "false". isBP reads it back from that text.
        setAttribute(IN_ERROR, String.valueOf(inError));
    }

    /**
     * Sets the isBP Flag to true or false
     * @param isBP
     * true if the statistic is from a BP, false otherwise
     */
    public void setIsBP(boolean isBP)
    {
        setAttribute(IS_BP, String.valueOf(isBP));
    } 
    
    public boolean isBP()
    {
        String value = getString(IS_BP);
        // A missing attribute reads as false. Any stored text other than "true" (any letter case)
        // also reads as false.
        return ((value == null)?false:Boolean.valueOf(value).booleanValue());
    } 
    

    @Override
    public String getFgActivityType()
    {
        // This reads a literal key, not one of the constants above. The value is returned as
        // stored.
        String value = getString("fgActivityType");
        return value;
    }

    protected abstract void setGISElements(GISStatistic stat);
}
