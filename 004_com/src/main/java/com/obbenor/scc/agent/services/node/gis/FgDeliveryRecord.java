/*
 * Getters for one delivery record: its key, route, data flow, state, delivery channel and consumer
 * ids.
 */
package com.obbenor.scc.agent.services.node.gis;

public interface FgDeliveryRecord extends FgRecord {

    public String getDeliveryKey();

    public String getRouteKey();

    public String getDataFlowId();

    public String getState();

    public String getDelivChanKey();

    public String getConsumerDocId();

    public String getConsumerMsgId();

}
