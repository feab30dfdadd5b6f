/*
 * Holds one route row, filled either from an XML node or directly from eight route fields. The
 * node path both keeps the row's XML text and loads its element values. Getters then read the map,
 * with the start and complete times parsed lazily and cached.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import java.util.Date;

import org.w3c.dom.Node;

public class FgRouteRecordImpl extends FgRecordAbstract implements FgRouteRecord {
	
    private Date startTime;
	private Date completeTime;

	public FgRouteRecordImpl() {
		
	}

	/**
	 * super(row) only stores the XML text; the element values reach elementValueMap through
	 * XMLUtil here.
	 */
	public FgRouteRecordImpl(Node row) {
		super(row);
	    XMLUtil.initElementValueMap(row, elementValueMap);
	}

	/**
	 * Fills the map directly without any XML text; START_TIME and COMPLETE_TIME are not set, so
	 * their getters find no value.
	 */
	public FgRouteRecordImpl(
			String routeKey,
			String dataFlowId,
			String arrivedFileKey,
			String consOrgKey,
			String pFStructKey,
			String state,
			String delivsRemain,
			String routChanKey) {
	    elementValueMap.put(ROUTE_KEY, routeKey);
	    elementValueMap.put(DATA_FLOW_ID, dataFlowId);
	    elementValueMap.put(ARRIVEDFILE_KEY, arrivedFileKey);
	    elementValueMap.put(CONS_ORG_KEY, consOrgKey);
	    elementValueMap.put(P_FSTRUCT_KEY, pFStructKey);
	    elementValueMap.put(STATE, state);
	    elementValueMap.put(DELIVS_REMAIN, delivsRemain);
	    elementValueMap.put(ROUTCHAN_KEY, routChanKey);
	}
	
	@Override
	public String toString() {
	    // Skips null fields; for example, routeKey R1 and state OK alone give "routeKey: R1
	    // state: OK  ".
	    StringBuilder sb = new StringBuilder();
	    append(sb, "routeKey", getRouteKey());
	    append(sb, "dataFlowId", getDataFlowId());
	    append(sb, "arrivedFileKey", getArrivedFileKey());
	    append(sb, "consOrgKey", getConsOrgKey());
	    append(sb, "pFStructKey", getPFStructKey());
	    append(sb, "state", getState());
	    append(sb, "delivsRemain", getDelivsRemain());
	    append(sb, "routChanKey", getRoutChanKey());
	    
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
    public String getRouteKey() { return elementValueMap.get(ROUTE_KEY); }
    @Override
    public String getArrivedFileKey() { return elementValueMap.get(ARRIVEDFILE_KEY); }
    @Override
    public String getRoutChanKey() { return elementValueMap.get(ROUTCHAN_KEY); }
    @Override
    public String getConsOrgKey() { return elementValueMap.get(CONS_ORG_KEY); }
    @Override
    public String getPFStructKey() { return elementValueMap.get(P_FSTRUCT_KEY); }
    @Override
    public String getState() { return elementValueMap.get(STATE); }
    @Override
    public Date getStartTime() { 
        // Caches the first non-null parse; a null result is retried on each call, and later map
        // changes are not seen.
        if (startTime == null) {
            startTime = convertStringToDate(elementValueMap.get(START_TIME)); 
        }
        return startTime;
	}
    @Override
    public Date getCompleteTime() { 
        if (completeTime == null) {
            completeTime = convertStringToDate(elementValueMap.get(COMPLETE_TIME)); 
        }
        return completeTime;
	}
    @Override
    public String getDelivsRemain() { return elementValueMap.get(DELIVS_REMAIN); }

}
