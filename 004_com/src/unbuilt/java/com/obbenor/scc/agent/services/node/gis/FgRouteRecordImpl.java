package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import java.util.Date;

import org.w3c.dom.Node;

/**
 * This record holds the data of a File Gateway route.
 */
public class FgRouteRecordImpl extends FgRecordAbstract implements FgRouteRecord {
    
    // routeKey is primary key and maps to element name ROUTE_KEY
    private String routeKey;

    // arrivedFileKey is b2bi key attribute, maps to element name ARRIVEDFILE_KEY
    private String arrivedFileKey;
    
    // routChanKey is attribute, maps to element name ROUTCHAN_KEY
    private String routChanKey;

    // consOrgKey is attribute, maps to element name CONS_ORG_KEY
    private String consOrgKey;

    // pFStructKey is attribute, maps to element name P_FSTRUCT_KEY
    private String pFStructKey;

    // state is attribute, maps to element name STATE
    private String state;

    // startTime is attribute, maps to element name START_TIME
    private Date startTime;

    // completeTime is attribute, maps to element name COMPLETE_TIME
    private Date completeTime;

    // deliv remain is attribute, maps to element name DELIVS_REMAIN
    private String delivsRemain;


    /** Constructor - Does nothing.  Callers use set(String, String) instead. */
    public FgRouteRecordImpl() {
    }
     
    
    /**
     * This constructor populates the xml attribute and the element value map from the given node.
     * @param record the Node that will be transferred to a String
     */
    public FgRouteRecordImpl(final Node record) {
        super (record);
        // The superclass constructor stores only the xml, so this call fills elementValueMap and
        // gives the getters data.
        XMLUtil.initElementValueMap(record, elementValueMap); 
    }
    
    
    /**
     * Constructor used to create a record from the given values
     *
     */
    public FgRouteRecordImpl(final String routeKey, final String dataFlowId, final String arrivedFileKey, 
            final String consOrgKey, final String pFStructKey, final String state, final String delivsRemain,
            final String routChanKey) {
        
        // The fields are set directly and elementValueMap is not touched. Each getter returns the
        // given value; a null argument makes that getter fall back to the map. startTime and
        // completeTime are not parameters, so they always come from the map.
        this.routeKey = routeKey;
        // This is the inherited protected field that getDataFlowId in FgRecordAbstract reads
        // first.
        this.dataFlowId = dataFlowId;
        this.arrivedFileKey = arrivedFileKey;
        this.consOrgKey = consOrgKey;
        this.pFStructKey = pFStructKey;
        this.state = state;
        this.delivsRemain = delivsRemain;
        this.routChanKey = routChanKey;
    }

    /*
     * These methods are used to extract data from the element value map after the
     * first request for a value.  Subsequent calls to the same method
     * for the same instance result in returning the first instance of the
     * value retrieved.
     */

    /**
     * Getter for ROUTE_KEY
     *  routeKey is primary key, maps to element name ROUTE_KEY
     * @return the value of the attribute as a String
    */
    @Override
    public String getRouteKey() {
        // A value from the value constructor takes precedence over ROUTE_KEY in the map.
        if(routeKey == null) {
            routeKey = elementValueMap.get(ROUTE_KEY);
        }
        return routeKey;
    }


    /**
     * Getter for ARRIVEDFILE_KEY
     *  arrivedFileKey is b2bi key attribute, maps to element name ARRIVEDFILE_KEY
     * @return the value of the attribute as a String
    */
    @Override
    public String getArrivedFileKey() {
        if(arrivedFileKey == null) {
            arrivedFileKey = elementValueMap.get(ARRIVEDFILE_KEY);
        }
        return arrivedFileKey;
    }


    /**
     * Getter for ROUTCHAN_KEY
     *  routChanKey is attribute, maps to element name ROUTCHAN_KEY
     * @return the value of the attribute as a String
    */
    @Override
    public String getRoutChanKey() {
        if(routChanKey == null) {
            routChanKey = elementValueMap.get(ROUTCHAN_KEY);
        }
        return routChanKey;
    }

    
    /**
     * Getter for CONS_ORG_KEY
     *  consOrgKey is attribute, maps to element name CONS_ORG_KEY
     * @return the value of the attribute as a String
    */
    @Override
    public String getConsOrgKey() {
        if(consOrgKey == null) {
            consOrgKey = elementValueMap.get(CONS_ORG_KEY);
        }
        return consOrgKey;
    }


    /**
     * Getter for P_FSTRUCT_KEY
     *  pFStructKey is attribute, maps to element name P_FSTRUCT_KEY
     * @return the value of the attribute as a String
    */
    @Override
    public String getPFStructKey() {
        if(pFStructKey == null) {
            pFStructKey = elementValueMap.get(P_FSTRUCT_KEY);
        }
        return pFStructKey;
    }


    /**
     * Getter for STATE
     *  state is attribute, maps to element name STATE
     * @return the value of the attribute as a String
    */
    @Override
    public String getState() {
        if(state == null) {
            state = elementValueMap.get(STATE);
        }
        return state;
    }


    /**
     * Getter for START_TIME
     *  startTime is attribute, maps to element name START_TIME
     * @return the value of the attribute as a Date
    */
    @Override
    public Date getStartTime() {
        if(startTime == null) {
            // Converted on the first call that yields a non-null Date, then cached.
            startTime = convertStringToDate(elementValueMap.get(START_TIME));
        }
        return startTime;
    }


    /**
     * Getter for COMPLETE_TIME
     *  completeTime is attribute, maps to element name COMPLETE_TIME
     * @return the value of the attribute as a Date
    */
    @Override
    public Date getCompleteTime() {
        if(completeTime == null) {
            completeTime = convertStringToDate(elementValueMap.get(COMPLETE_TIME));
        }
        return completeTime;
    }

    
    /**
     * Getter for DELIVS_REMAIN
     *  delivsRemain is attribute, maps to element name DELIVS_REMAIN
     * @return the value of the attribute as a String
    */
    @Override
    public String getDelivsRemain() {
        if(delivsRemain == null) {
            // Kept as a string; no numeric parsing is done.
            delivsRemain = elementValueMap.get(DELIVS_REMAIN);
        }
        return delivsRemain;
    }

}
