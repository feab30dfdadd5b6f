package com.obbenor.scc.agent.services.node.gis;

import java.util.List;

/**
 * A File Gateway record seen as a route event. In FgRouteEventRecordImpl, getEventAttrList returns
 * the same live list that addEventAttr appends to.
 */
public interface FgRouteEventRecord extends FgRecord {
    
    /**
     * Get the routeEventKey
     * @return the routeEventKey value
     */
    public String getRouteEventKey();

    /**
     * Get the arrivedFileKey
     * @return the arrivedFileKey value
     */
    public String getArrivedFileKey();

    /**
     * Get the routeKey
     * @return the routeKey value
     */
    public String getRouteKey();

    /**
     * Get the dataflowId
     * @return the dataflowId value
     */
    public String getDataFlowId();

    /**
     * Get the deliveryKey
     * @return the deliveryKey value
     */
    public String getDeliveryKey();

    /**
     * Get the time
     * @return the time value
     */
    public String getTime();
    
    
    /**
     * Get the eventCode
     * @return the eventCode value
     */
    public String getEventCode();

    /**
     * Get getEventAttrList
     * @return the List of FgEventAttr objects
     */
    public List<FgEventAttr> getEventAttrList();

    /**
     * Add an eventAttr value
     * @param eventAttr the eventAttribute to add
     */
    public void addEventAttr(FgEventAttr eventAttr);

}
