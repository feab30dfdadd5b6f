/*
 * Builds a notification from an Fg GIS statistic. Its setGISElements override copies each Fg field
 * of the statistic into a named attribute. It then adds any extra notification elements and sets
 * the transfer flag. The constructor only hands the node service, statistic and time to
 * GISStatisticNotification. setGISElements expects its argument to be a GISStatisticFg.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;
import java.util.Map;

/**
 * Notification built from an FG statistic record
 */
public class FgGISStatisticNotification extends GISStatisticNotification
{
    /**
     * A fixed serialVersionUID keeps serialized notifications readable across builds of this
     * class, as long as its fields stay compatible.
     */
    private static final long serialVersionUID = -8265906727554495198L;
    
    /**
     * Each constant's value is the attribute name under which setGISElements stores the matching
     * statistic field, mostly in the form "FG.<column>".
     */
    public static final String FG_ARRIVEDFILE_KEY = "FG.ARRIVEDFILE_KEY";
    public static final String FG_FILE_NAME = "FG.FILE_NAME";
    public static final String FG_FILE_SIZE = "FG.FILE_SIZE";
    /**
     * The mailbox path is the one attribute here that uses the "XFER." prefix instead of "FG.".
     */
    public static final String FG_MAILBOX_PATH = "XFER.MBOX_PATH";
    public static final String FG_DATA_FLOW_ID = "FG.DATA_FLOW_ID";
    public static final String FG_PROD_ORG_KEY = "FG.PROD_ORG_KEY";
    public static final String FG_STATE = "FG.STATE";
    public static final String FG_DOCUMENT_ID = "FG.DOCUMENT_ID";
    public static final String FG_WFID = "FG.WFID";
    public static final String FG_REVIEWED = "FG.REVIEWED";
    public static final String FG_REPLAY_AF_KEY = "FG.REPLAY_AF_KEY";
    public static final String FG_REPLAY_COMMENT = "FG.REPLAY_COMMENT";
    public static final String FG_ROUTES_REMAIN = "FG.ROUTES_REMAIN";
    public static final String FG_LOCKID = "FG.LOCKID";
    public static final String FG_CREATETS = "FG.CREATETS";
    public static final String FG_MODIFYTS = "FG.MODIFYTS";
    public static final String FG_CREATEUSERID = "FG.CREATEUSERID";
    public static final String FG_MODIFYUSERID = "FG.MODIFYUSERID";
    public static final String FG_CREATEPROGID = "FG.CREATEPROGID";
    public static final String FG_MODIFYPROGID = "FG.MODIFYPROGID";
    public static final String FG_ROUTE_KEY = "FG.ROUTE_KEY";
    public static final String FG_ROUTE_EVENT_KEY = "FG.ROUTE_EVENT_KEY";
    public static final String FG_ROUTCHAN_KEY = "FG.ROUTCHAN_KEY";
    public static final String FG_CONS_ORG_KEY = "FG.CONS_ORG_KEY";
    public static final String FG_P_FSTRUCT_KEY = "FG.P_FSTRUCT_KEY";
    public static final String FG_START_TIME = "FG.START_TIME";
    public static final String FG_COMPLETE_TIME = "FG.COMPLETE_TIME";
    public static final String FG_DELIVS_REMAIN = "FG.DELIVS_REMAIN";
    public static final String FG_DELIVERY_KEY = "FG.DELIVERY_KEY";
    public static final String FG_DELIVCHAN_KEY = "FG.DELIVCHAN_KEY";
    public static final String FG_CONSUMER_DOCID = "FG.CONSUMER_DOCID";
    public static final String FG_CONSUMER_MSGID = "FG.CONSUMER_MSGID";
    public static final String FG_TIME = "FG.TIME";
    public static final String FG_EVENT_CODE = "FG.EVENT_CODE";
    public static final String FG_EVENT_ATTR_KEY = "FG.EVENT_ATTR_KEY";
    public static final String FG_ORDINAL = "FG.ORDINAL";
    public static final String FG_NAME = "FG.NAME";
    public static final String FG_VALUE = "FG.VALUE";

    /**
     * All the work is done by the superclass. This constructor only passes the node service,
     * statistic and time through.
     */
    public FgGISStatisticNotification(GISNodeService gis, GISStatistic stat, Date dateTime)
    {
        super(gis, stat, dateTime);
    }

    @Override
    protected void setGISElements(GISStatistic gisStatistic)
    {
        // The cast throws ClassCastException if a statistic of any other GISStatistic subtype is
        // passed in.
        GISStatisticFg stat = (GISStatisticFg) gisStatistic;
        // These two attributes use literal names, not constants. The data type is always tagged
        // "SFG", and the Fg message id goes under "SI.MESSAGE_ID".
        setAttribute("siDataType", "SFG");
        setAttribute(FG_ARRIVEDFILE_KEY, stat.getArrivedFileKey());
        setAttribute("SI.MESSAGE_ID", stat.getFgMessageId());
        setAttribute(FG_FILE_NAME, stat.getFileName());
        setAttribute(FG_FILE_SIZE, stat.getFileSize());
        setAttribute(FG_MAILBOX_PATH, stat.getMailboxPath());
        setAttribute(FG_DATA_FLOW_ID, stat.getDataFlowId());
        setAttribute(FG_PROD_ORG_KEY, stat.getProdOrgKey());
        setAttribute(FG_STATE, stat.getState());
        setAttribute(FG_DOCUMENT_ID, stat.getDocumentId());
        setAttribute(FG_WFID, stat.getWfId());
        setAttribute(FG_REVIEWED, stat.getReviewed());
        setAttribute(FG_REPLAY_AF_KEY, stat.getReplayAfKey());
        setAttribute(FG_REPLAY_COMMENT, stat.getReplayComment());
        setAttribute(FG_ROUTES_REMAIN, stat.getRoutesRemain());
        setAttribute(FG_LOCKID, stat.getLockId());
        setAttribute(FG_CREATETS, stat.getCreateTs());
        setAttribute(FG_MODIFYTS, stat.getModifyTs());
        setAttribute(FG_CREATEUSERID, stat.getCreateUserId());
        setAttribute(FG_MODIFYUSERID, stat.getModifyUserId());
        setAttribute(FG_CREATEPROGID, stat.getCreateProgId());
        setAttribute(FG_MODIFYPROGID, stat.getModifyProgId());
        setAttribute(FG_ROUTE_KEY, stat.getRouteKey());
        setAttribute(FG_ROUTE_EVENT_KEY, stat.getRouteEventKey());
        setAttribute(FG_ROUTCHAN_KEY, stat.getRouteChanKey());
        setAttribute(FG_CONS_ORG_KEY, stat.getConsOrgKey());
        setAttribute(FG_P_FSTRUCT_KEY, stat.getPFstructKey());
        setAttribute(FG_START_TIME, stat.getStartTime());
        setAttribute(FG_COMPLETE_TIME, stat.getCompleteTime());
        setAttribute(FG_DELIVS_REMAIN, stat.getDelivsRemain());
        setAttribute(FG_DELIVERY_KEY, stat.getDeliveryKey());
        setAttribute(FG_DELIVCHAN_KEY, stat.getDelivChanKey());
        setAttribute(FG_CONSUMER_DOCID, stat.getConsumerDocId());
        setAttribute(FG_CONSUMER_MSGID, stat.getConsumerMsgId());
        setAttribute(FG_TIME, stat.getTime());
        setAttribute(FG_EVENT_CODE, stat.getEventCode());
        setAttribute(FG_EVENT_ATTR_KEY, stat.getEventAttrKey());
        setAttribute(FG_NAME, stat.getName());
        setAttribute(FG_VALUE, stat.getValue());
        setAttribute("fgActivityType", stat.getFgActivityType());
        // The transfer flag is set here, before the source and destination check below.
        setTransfer(stat.isTransfer());
        // Add notification elements if any
        Map<String, String> notificationElements = stat.getNotificationElements();
        // The extra elements are written after all the fixed attributes. An element whose name
        // matches a fixed attribute name, such as "FG.STATE", is therefore set last.
        for (String elementName : notificationElements.keySet())
        {
            String elementValue = notificationElements.get(elementName);
            setAttribute(elementName, elementValue);
        }
        // For example, a transfer statistic with neither a source file nor a destination file gets
        // the process name as its source. A statistic that is not a transfer, or that already has
        // a source or destination file, is left unchanged.
        if (stat.isTransfer() && getSourceFile() == null && getDestFile() == null)
        {
            // Without source or destination file, show the process name as the source
            setSourceFile(getProcessName());
        }
    }
}
