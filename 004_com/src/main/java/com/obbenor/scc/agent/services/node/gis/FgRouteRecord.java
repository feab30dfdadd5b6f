package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;

/**
 * A File Gateway route. Keys, state and DELIVS_REMAIN are returned as strings as held; only
 * START_TIME and COMPLETE_TIME become Date values. getDataFlowId is also declared by
 * FgRouteEventRecord, so the one implementation in FgRecordAbstract serves both.
 */
public interface FgRouteRecord extends FgRecord {

    /**
     * Get the Route Key
     *  routeKey is primary key, maps to element name ROUTE_KEY
     * @return the value of the attribute as a String
    */
    public String getRouteKey();

    /**
     * Get the Data Flow ID
     *  dataFlowId is attribute, maps to element name DATA_FLOW_ID
     * @return the value of the attribute as a String
    */
    public String getDataFlowId();

    /**
     * Get the Arrived File Key
     *  arrivedFileKey is b2bi key attribute, maps to element name ARRIVEDFILE_KEY
     * @return the value of the attribute as a String
    */
    public String getArrivedFileKey();

    /**
     * Get the routChanKey
     *  routChanKey is attribute, maps to element name ROUTCHAN_KEY
     * @return the value of the attribute as a String
    */
    public String getRoutChanKey();    

    /**
     * Get the consOrgKey
     *  consOrgKey is attribute, maps to element name CONS_ORG_KEY
     * @return the value of the attribute as a String
    */
    public String getConsOrgKey();    

    /**
     * Get the pFStructKey
     *  pFStructKey is attribute, maps to element name P_FSTRUCT_KEY
     * @return the value of the attribute as a String
    */
    public String getPFStructKey();    

    /**
     * Get the state
     *  state is attribute, maps to element name STATE
     * @return the value of the attribute as a String
    */
    public String getState();    

    /**
     * Get the startTime
     *  startTime is attribute, maps to element name START_TIME
     * @return the value of the attribute as a Date
    */
    public Date getStartTime();

    
    /**
     * Get the completeTime
     *  completeTime is attribute, maps to element name COMPLETE_TIME
     * @return the value of the attribute as a Date
    */
    public Date getCompleteTime();

    /**
     * Get the delivsRemain
     *  delivsRemain is attribute, maps to element name DELIVS_REMAIN
     * @return the value of the attribute as a String
    */
    public String getDelivsRemain();

}
