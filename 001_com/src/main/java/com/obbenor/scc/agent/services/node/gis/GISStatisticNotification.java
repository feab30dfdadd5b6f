package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.StatisticNotification;

import java.util.Date;

/**
 * Base class for GIS SCCNotification.
 * 
 * 
 */
public abstract class GISStatisticNotification extends StatisticNotification {
    static final long serialVersionUID = -8337701752156560468L;

    /**
     * Attribute keys used with setAttribute() and getString(). Changing a value changes the key
     * readers of the notification must look up.
     */
    public static final String IN_ERROR = "inError";
    public static final String IS_BP = "isBP";
    public static final String WF_NAME = "WFD_NAME";
    public static final String IS_ROUTE = "isRoute";
    public static final String IS_DELIVERY = "isDelivery";
    public static final String IS_ARRIVED_FILE = "isArrivedFile";

    public static final String SI_MESSAGE_ID = "SI.MESSAGE_ID";
    public static final String SI_SOURCE = "siSrc";
    public static final String SI_DATA_TYPE = "siDataType";

    public static final String AFT = "AFT";
    public static final String BP = "BP";
    public static final String SFG = "SFG";

    /**
     * Instantiates a GIS SCCNotification.
     * 
     * @param gis
     *            the gis service that created this.
     * @param stat
     *            the gis statistic this is reporting
     * @param dateTime
     *            the date for this record
     */
    public GISStatisticNotification(GISNodeService gis, GISStatistic stat, Date dateTime) {
        // The event type reaches the superclass as its decimal string, so event type 2 becomes
        // "2".
        super(gis, dateTime, stat.getEventType() + "", stat.getProcessName(), stat.getProcessId(), stat.getMessageId(), stat.getShortText(), stat.getReturnCode(),
                stat.getSequenceNumber());

        setSiSource(stat.getSiSource());
        setAttribute(GISStatisticNotification.WF_NAME, stat.getWfName());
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

        // Runs last, after the common fields are set, so a subclass can overwrite any of them.
        // Because it runs inside this constructor, the subclass's own field initialisers have not
        // yet run.
        setGISElements(stat);
    }

    /**
     * Gets the SI DataType of the payload
     * 
     * @return the DataType or null if not set
     */
    public String getSiDataType() {
        String value = getString(GISStatisticNotification.SI_DATA_TYPE);
        return value;
    }

    // ------------------
    // Common setters
    // ------------------

    /**
     * Set inError.
     * 
     * @param inError
     *            true indicates the event ended in error
     */
    public void setInError(boolean inError) {
        setAttribute(GISStatisticNotification.IN_ERROR, Boolean.toString(inError));

    }

    /**
     * Set is BP.
     * 
     * @param isBP
     *            true indicates this is a BP event
     */
    public void setIsBP(boolean isBP) {
        setAttribute(GISStatisticNotification.IS_BP, Boolean.toString(isBP));
    }

    // ----------------------
    // Common getters
    // ----------------------

    /**
     * Gets true if this a BP event
     * 
     * @return true if a BP, otherwise false
     */

    public boolean isBP() {
        String value = getString(GISStatisticNotification.IS_BP);
        // A missing attribute counts as false; otherwise only a case-insensitive "true" yields
        // true.
        return value == null ? false : Boolean.valueOf(value).booleanValue();
    }

    @Override
    public String getFgActivityType() {
        // Read by a literal key; no constant here defines fgActivityType.
        String value = getString("fgActivityType");
        return value;
    }

    // ------------------
    // Abstract methods
    // ------------------

    /**
     * Subclasses must override this to make any adjustments needed for the elements specific to the subclass
     * 
     * @param stat
     *            the statistic from which data will be extracted
     */
    protected abstract void setGISElements(GISStatistic stat);

}
