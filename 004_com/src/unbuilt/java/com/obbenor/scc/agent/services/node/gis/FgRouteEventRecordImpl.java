package com.obbenor.scc.agent.services.node.gis;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Built from one row. In init the ENTITY_TYPE and ENTITY_KEY columns are mapped onto the specific
 * delivery, route or arrived-file key.
 */
public class FgRouteEventRecordImpl extends FgRecordAbstract implements FgRouteEventRecord {
    private String routeEventKey;
    private String arrivedFileKey;
    private String routeKey;
    private String deliveryKey;
    private String time;
    private String eventCode;
    private String name;
    private String value;
    private Integer ordinal;

    /** Constructor - Does nothing.  Callers use set(String, String) instead. */
    public FgRouteEventRecordImpl() {
    }

    public FgRouteEventRecordImpl(final Node row) {
        super();
        // This call runs the override below, so the key copying and attribute capture apply to
        // rows passed in here.
        init(row);
    }

    @Override
    public void init(final Node row) {
        super.init(row);
        // If the event was generated as a result of processing a route, delivery or arrivedfile, then
        //    copy the ENTITY_KEY to DELIVERY_KEY, ROUTE_KEY or ARRIVEDFILE_KEY, depending on the type, and
        //    copy the EVENT_KEY to ROUTE_EVENT_KEY
        String entityType = elementValueMap.get(ENTITY_TYPE);
        // Runs only when ENTITY_TYPE is present. An unrecognised type copies no entity key, but
        // ROUTE_EVENT_KEY is still set from EVENT_KEY, possibly to null.
        if (entityType != null) {
            String entityKey = elementValueMap.get(ENTITY_KEY);
            if(entityType.equals(DELIVERY)) {
                elementValueMap.put(DELIVERY_KEY, entityKey);
            }
            else if(entityType.equals(ROUTE)) {
                elementValueMap.put(ROUTE_KEY, entityKey);
            }          
            else if(entityType.equals(ARRIVED_FILE)) {
                elementValueMap.put(ARRIVEDFILE_KEY, entityKey);
            }
            elementValueMap.put(ROUTE_EVENT_KEY, elementValueMap.get(EVENT_KEY));
        }

        // Add the attribute object, if non-null, to the event attributes list

        Integer ordinal = getOrdinal();
        // An attribute is recorded only when ORDINAL is present; its name and value may be null.
        if (ordinal != null) {
            String name = getName();
            String value = getValue();
            FgEventAttr eventAttr = new FgEventAttr(ordinal, name, value);
            addEventAttr(eventAttr);
        }
    } 

    @Override
    public String getRouteEventKey() {
        if (routeEventKey == null) {
            routeEventKey = elementValueMap.get(ROUTE_EVENT_KEY);
        }
        return routeEventKey;
    }

    /**
     * Get the arrivedFileKey
     * @return the arrivedFileKey value
     */
    @Override
    public String getArrivedFileKey() {
        if (arrivedFileKey == null) {
            arrivedFileKey = elementValueMap.get(ARRIVEDFILE_KEY);
        }
        return arrivedFileKey;
    }

    /**
     * Get the routeKey
     * @return the routeKey value
     */
    @Override
    public String getRouteKey() {
        if (routeKey == null) {
            routeKey = elementValueMap.get(ROUTE_KEY);
        }
        return routeKey;
    }

    /**
     * Get the DeliveryKey
     * @return the deliveryKey value
     */
    @Override
    public String getDeliveryKey() {
        if (deliveryKey == null) {
            deliveryKey = elementValueMap.get(DELIVERY_KEY);
        }
        return deliveryKey;
    }

    /**
     * Get the time
     * @return the time value
     */
    @Override
    public String getTime() {
        if (time == null) {
            time = elementValueMap.get(TIME);
        }
        return time;
    }
    /**
     * Get the eventCode
     * @return the eventCode value
     */
    @Override
    public String getEventCode() {
        if (eventCode == null) {
            eventCode = elementValueMap.get(EVENT_CODE);
        }
        return eventCode;
    }
    
    
    /**
     * Get the name
     * @return the name value
     */
    private String getName () {
        if ( name == null ) {
            name = elementValueMap.get(NAME);
        }
        return name;
    }    
    
    /**
     * Get the value
     * @return the value value
     */
    private String getValue() {
        if ( value == null ) {
            value = elementValueMap.get(VALUE);
        }
        return value;
    }    
 
    /**
     * Get the ordinal
     * @return the ordinal value
     */
    private Integer getOrdinal() {
        if ( ordinal == null ) {
            String s = elementValueMap.get(ORDINAL);
            if (s != null) {
                // A non-numeric ORDINAL throws NumberFormatException, which propagates out of init
                // and the node constructor.
                ordinal = new Integer(s);
            }
        }
        return ordinal;
    }    

    /**
     * Field initializers run before the constructor body calls init, so the list already exists
     * when init adds to it.
     */
    private List<FgEventAttr> eventAttrs = new ArrayList<FgEventAttr>();
    
    /** Returns the list of event attributes */
    @Override
    public List<FgEventAttr> getEventAttrList() {
        // The live list is returned, not a copy, so changes by callers show up here.
        return eventAttrs;
    }

    /** Adds an event attribute to the list */
    @Override
    public void addEventAttr(final FgEventAttr eventAttr) {
        eventAttrs.add(eventAttr);
    }

}
