/*
 * Wraps one result row, given as a DOM node, as a business-process name record. The constructor
 * keeps the row's text and loads its element values into the inherited map. Each getter then reads
 * one column from that map on first use and caches it in a field.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import org.w3c.dom.Node;

/**********************************************************************
* BpNameRecordImpl
* 
* For mapping Business Process Names to their IDs
* 
**********************************************************************/
public class BpNameRecordImpl extends RecordImpl implements BpNameRecord {

	private String bpName;
	private String bpId;
	private String bpType;
	public static String NAME = "NAME";
	public static String WFD_ID = "WFD_ID";
	public static String TYPE = "TYPE";

    public BpNameRecordImpl(){

    }
	
    public BpNameRecordImpl(Node row){
    	xml = XMLUtil.getDocumentString(row);
        XMLUtil.initElementValueMap(row, elementValueMap);
    }
    
	public String getBpName() {
		// A missing column leaves the field null, so the map lookup is repeated on every later
		// call.
		if (bpName == null){
        	    bpName = elementValueMap.get(NAME);
    	}
		return bpName;
	}

	public String getBpId() {
		if (bpId == null){
        	    bpId = elementValueMap.get(WFD_ID);
    	}
		return bpId;
	}
	
	public String getBpType() {
		if (bpType == null) {
			bpType = elementValueMap.get(TYPE);
		}
		return bpType;
	}

}
