/*
 * Holds one route event row and derives extra map entries from it. init parses the row through the
 * superclass, then copies ENTITY_KEY into the delivery, route or arrived-file key chosen by
 * ENTITY_TYPE, and collects an ordinal/name/value triple as an FgEventAttr. The typed getters and
 * toString then read those entries.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;

public class FgRouteEventRecordImpl extends FgRecordAbstract implements FgRouteEventRecord { 
	
	public FgRouteEventRecordImpl() {
		
	}

	/**
	 * Calls the overridden init, which relies on eventAttrs already existing; field initializers
	 * run before this constructor body, so the list is ready.
	 */
	public FgRouteEventRecordImpl(Node row) {
		init(row);
	}
	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder();
	    append(sb, "arrivedFileKey", getArrivedFileKey());
	    append(sb, "deliveryKey", getDeliveryKey());
	    append(sb, "eventCode", getEventCode());
	    append(sb, "name", getName());
	    if (getOrdinal() != null) append(sb, "ordinal", getOrdinal().toString());
	    append(sb, "routeEventKey", getRouteEventKey());
	    append(sb, "routeKey", getRouteKey());
	    append(sb, "time", getTime());
	    append(sb, "modifyTS", elementValueMap.get(MODIFYTS));
	    
	    // eventAttrs is assigned at construction, so this branch is taken and an empty list prints
	    // as [].
	    if (getEventAttrList() != null) {
	    	append(sb, "eventAttrList", Arrays.toString(getEventAttrList().toArray()));
	    }
	    
	    return sb.toString();
	}
	private void append(StringBuilder sb, String text, String value) {
        if (value != null) {
            sb.append(text);
            sb.append(": ");
            sb.append(value);
            sb.append("  ");
        }
    }
	@Override
	public void init(Node row) {
	    super.init(row);
	    String entityType = elementValueMap.get(ENTITY_TYPE);
	    // Example: ENTITY_TYPE ROUTE with ENTITY_KEY 42 sets ROUTE_KEY to 42. An unrecognised type
	    // sets no key column, but ROUTE_EVENT_KEY is still copied from EVENT_KEY.
	    if (entityType != null) {
	        String entityKey = elementValueMap.get(ENTITY_KEY);
	        if (entityType.equals(DELIVERY)) {
	            elementValueMap.put(DELIVERY_KEY, entityKey);
	        } else if (entityType.equals(ROUTE)) {
	            elementValueMap.put(ROUTE_KEY, entityKey);
	        } else if (entityType.equals(ARRIVED_FILE)) {
	        	elementValueMap.put(ARRIVEDFILE_KEY, entityKey);
	        }
	        // ROUTE_EVENT_KEY takes the value of EVENT_KEY
	        elementValueMap.put(ROUTE_EVENT_KEY, elementValueMap.get(EVENT_KEY));

	    }
	    
	    
	    
	    // get eventAttr information
	    
	    Integer ordinal = getOrdinal();
	    // Only rows carrying an ORDINAL yield an attribute; each call to init appends another one,
	    // so calling it twice duplicates entries.
	    if (ordinal != null) {
	        String name = getName();
	        String value = getValue();
		    FgEventAttr eventAttr = new FgEventAttr(ordinal, name, value);
		    addEventAttr(eventAttr);
	    }
	}
    
    @Override
    public String getRouteEventKey() { return elementValueMap.get(ROUTE_EVENT_KEY); }
    @Override
    public String getArrivedFileKey() { return elementValueMap.get(ARRIVEDFILE_KEY); }
    @Override
    public String getRouteKey() { return elementValueMap.get(ROUTE_KEY); }
    @Override
    public String getDeliveryKey() { return elementValueMap.get(DELIVERY_KEY); }
    @Override
    public String getTime() { return elementValueMap.get(TIME); }
    @Override
    public String getEventCode() { return elementValueMap.get(EVENT_CODE); }
    

    private String getName() { return elementValueMap.get(NAME); }
    private String getValue() { return elementValueMap.get(VALUE); }
    /**
     * Parses ORDINAL on every call; a non-numeric value throws NumberFormatException, both here
     * and in init.
     */
    private Integer getOrdinal() { return elementValueMap.get(ORDINAL) == null ? null : new Integer(elementValueMap.get(ORDINAL));}
    
    private List<FgEventAttr> eventAttrs = new ArrayList<FgEventAttr>();
    
	@Override
	public List<FgEventAttr> getEventAttrList() {
		return eventAttrs;
	}
	@Override
	public void addEventAttr(FgEventAttr eventAttr) {
		eventAttrs.add(eventAttr);
	}

}
