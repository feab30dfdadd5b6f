/*
 * Holds one delivery row as string values in the elementValueMap it shares with FgRecordAbstract,
 * keyed by upper-case column names. The map is filled either from an XML row node or from explicit
 * arguments. The getters read fixed keys, and toString prints only the fields that are present.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

/**
 * Fg Delivery Table Record
 *
 */
public class FgDeliveryRecordImpl extends FgRecordAbstract implements FgDeliveryRecord
{

    /**
     * Default constructor
     */
    public FgDeliveryRecordImpl()
    {
    }

    /**
     * The superclass is given the row before XMLUtil copies the row's element values into the map
     * the getters read.
     */
    public FgDeliveryRecordImpl(Node row)
    {
        super(row);
        XMLUtil.initElementValueMap(row, elementValueMap);
    }
    
    /**
     * The keys written here must match those the getters read. Examples are DELIVCHAN_KEY and
     * CONSUMER_DOCID, which have no underscore inside the compound word.
     */
    public FgDeliveryRecordImpl(String deliveryKey, String routeKey, String dataFlowId, String state,
            String delivChanKey, String consumerDocId, String consumerMsgId)
    {
        elementValueMap.put("DELIVERY_KEY", deliveryKey);
        elementValueMap.put("ROUTE_KEY", routeKey);
        elementValueMap.put("DATA_FLOW_ID", dataFlowId);
        elementValueMap.put("STATE", state);
        elementValueMap.put("DELIVCHAN_KEY", delivChanKey);
        elementValueMap.put("CONSUMER_DOCID", consumerDocId);
        elementValueMap.put("CONSUMER_MSGID", consumerMsgId);
    }
    
    @Override
    public String toString()
    {
        // Prints seven labelled fields in a fixed order, each as "label: value" followed by two
        // spaces. dataFlowId comes from a getter not declared here.
        StringBuilder sb = new StringBuilder();
        append(sb, "deliveryKey", getDeliveryKey());
        append(sb, "routeKey", getRouteKey());
        append(sb, "dataFlowId", getDataFlowId());
        append(sb, "state", getState());
        append(sb, "delivChanKey", getDelivChanKey());
        append(sb, "consumerDocId", getConsumerDocId());
        append(sb, "consumerMsgId", getConsumerMsgId());
        return sb.toString();
    }

    private void append(StringBuilder sb, String text, String value)
    {
        // Null values are dropped, so a record built from a row that lacks some elements prints
        // only the elements it has.
        if (value != null)
        {
            sb.append(text);
            sb.append(": ");
            sb.append(value);
            sb.append("  ");
        }
    }
    
    @Override
    public String getDeliveryKey()
    {
        return elementValueMap.get("DELIVERY_KEY");
    }

    @Override
    public String getRouteKey()
    {
        return elementValueMap.get("ROUTE_KEY");
    }

    @Override
    public String getState()
    {
        return elementValueMap.get("STATE");
    }

    @Override
    public String getDelivChanKey()
    {
        return elementValueMap.get("DELIVCHAN_KEY");
    }

    @Override
    public String getConsumerDocId()
    {
        return elementValueMap.get("CONSUMER_DOCID");
    }

    @Override
    public String getConsumerMsgId()
    {
        return elementValueMap.get("CONSUMER_MSGID");
    }

}
