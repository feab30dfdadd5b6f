/*
 * Delivery record backed either by the seven-argument constructor or by an XML row node, which is
 * handed with the inherited elementValueMap to XMLUtil.initElementValueMap. Each getter returns
 * its field when it is set. Otherwise it fetches and caches the map value under its column name,
 * for example DELIVERY_KEY.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

public class FgDeliveryRecordImpl extends FgRecordAbstract implements FgDeliveryRecord {
    private String deliveryKey;
    private String routeKey;
    private String state;
    private String delivChanKey;
    private String consumerDocId;
    private String consumerMsgId;

    public FgDeliveryRecordImpl() {}

    public FgDeliveryRecordImpl(final Node row) {
        super(row);
        XMLUtil.initElementValueMap(row, elementValueMap);
    }

    public FgDeliveryRecordImpl(final String deliveryKey, final String routeKey, final String dataFlowId, final String state, final String delivChanKey, final String consumerDocId, final String consumerMsgId) {
        this.deliveryKey = deliveryKey;
        this.routeKey = routeKey;
        // dataFlowId goes to the inherited field. No getter for it is defined here, so
        // FgDeliveryRecord's getDataFlowId is served by an inherited method.
        this.dataFlowId = dataFlowId;
        this.state = state;
        this.delivChanKey = delivChanKey;
        this.consumerDocId = consumerDocId;
        this.consumerMsgId = consumerMsgId;
    }

    @Override
    public String getDeliveryKey() {
        if (deliveryKey == null) {
            deliveryKey = elementValueMap.get("DELIVERY_KEY");
        }
        return deliveryKey;
    }

    @Override
    public String getRouteKey() {
        if (routeKey == null) {
            routeKey = elementValueMap.get("ROUTE_KEY");
        }
        return routeKey;
    }

    @Override
    public String getState() {
        // A state given to the constructor shadows the STATE column, and null falls through to the
        // map.
        if (state == null) {
            state = elementValueMap.get("STATE");
        }
        return state;
    }

    @Override
    public String getDelivChanKey() {
        if (delivChanKey == null) {
            delivChanKey = elementValueMap.get("DELIVCHAN_KEY");
        }
        return delivChanKey;
    }

    @Override
    public String getConsumerDocId() {
        if (consumerDocId == null) {
            // The map keys CONSUMER_DOCID and CONSUMER_MSGID have no underscore before ID, unlike
            // the field names.
            consumerDocId = elementValueMap.get("CONSUMER_DOCID");
        }
        return consumerDocId;
    }

    @Override
    public String getConsumerMsgId() {
        if (consumerMsgId == null) {
            consumerMsgId = elementValueMap.get("CONSUMER_MSGID");
        }
        return consumerMsgId;
    }

}
