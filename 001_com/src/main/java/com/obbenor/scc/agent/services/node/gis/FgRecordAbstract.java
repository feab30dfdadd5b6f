/*
 * Shared base for File Gateway record types: it defines the column-name keys used to read and
 * write elementValueMap, and the getters for the audit fields every such record carries.
 * Subclasses fill the map, either from an XML row or from constructor arguments, and then read
 * typed values back through these keys. The create and modify timestamps are parsed from their
 * strings on first access and then kept in fields.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import java.util.Date;

import org.w3c.dom.Node;

public abstract class FgRecordAbstract extends RecordImpl implements FgRecord {

	public static final String FG_PREFIX = "FG.";

	/**
	 * Subclasses store and read values under these exact strings, so changing one changes which
	 * map entry every getter sees.
	 */
	public static final String ARRIVEDFILE_KEY		= "ARRIVEDFILE_KEY";
	public static final String MESSAGE_ID			= "MESSAGE_ID";
	public static final String FILE_NAME			= "FILE_NAME";
	public static final String FILE_SIZE			= "FILE_SIZE";
	public static final String MAILBOX_PATH			= "MAILBOX_PATH";
	public static final String DATA_FLOW_ID			= "DATA_FLOW_ID";
	public static final String PROD_ORG_KEY			= "PROD_ORG_KEY";
	public static final String STATE				= "STATE";
	public static final String DOCUMENT_ID			= "DOCUMENT_ID";
	public static final String WFID					= "WFID";
	public static final String REVIEWED				= "REVIEWED";
	public static final String REPLAY_AF_KEY		= "REPLAY_AF_KEY";
	public static final String REPLAY_COMMENT		= "REPLAY_COMMENT";
	public static final String ROUTES_REMAIN		= "ROUTES_REMAIN";

	/**
	 * Audit columns read by the getters at the end of this class.
	 */
	public static final String LOCKID				= "LOCKID";
	public static final String CREATETS				= "CREATETS";
	public static final String MODIFYTS				= "MODIFYTS";
	public static final String CREATEUSERID			= "CREATEUSERID";
	public static final String MODIFYUSERID			= "MODIFYUSERID";
	public static final String CREATEPROGID			= "CREATEPROGID";
	public static final String MODIFYPROGID			= "MODIFYPROGID";

	/**
	 * Route columns; FgRouteRecordImpl's eight-argument constructor writes most of these directly.
	 */
	public static final String ROUTE_KEY			= "ROUTE_KEY";
	public static final String ROUTE_EVENT_KEY		= "ROUTE_EVENT_KEY";
	public static final String ROUTCHAN_KEY			= "ROUTCHAN_KEY";
	public static final String CONS_ORG_KEY			= "CONS_ORG_KEY";
	public static final String P_FSTRUCT_KEY		= "P_FSTRUCT_KEY";
	public static final String START_TIME			= "START_TIME";
	public static final String COMPLETE_TIME		= "COMPLETE_TIME";
	public static final String DELIVS_REMAIN		= "DELIVS_REMAIN";

	public static final String DELIVERY_KEY			= "DELIVERY_KEY";
	public static final String DELIVCHAN_KEY		= "DELIVCHAN_KEY";
	public static final String CONSUMER_DOCID		= "CONSUMER_DOCID";
	public static final String CONSUMER_MSGID		= "CONSUMER_MSGID";

	public static final String TIME					= "TIME";
	public static final String EVENT_CODE			= "EVENT_CODE";

	public static final String EVENT_ATTR_KEY		= "EVENT_ATTR_KEY";
	public static final String ORDINAL				= "ORDINAL";
	public static final String NAME					= "NAME";
	public static final String VALUE				= "VALUE";
	
	/**
	 * FgRouteEventRecordImpl.init copies EVENT_KEY into ROUTE_EVENT_KEY, and ENTITY_KEY into the
	 * key column chosen by ENTITY_TYPE.
	 */
	public static final String EVENT_KEY			= "EVENT_KEY";
	public static final String ENTITY_KEY			= "ENTITY_KEY";
	public static final String ENTITY_TYPE			= "ENTITY_TYPE";

	/**
	 * Values that ENTITY_TYPE is compared against with exact, case-sensitive equals.
	 */
	public static final String DELIVERY				= "DELIVERY";
	public static final String ROUTE				= "ROUTE";
	public static final String ARRIVED_FILE			= "ARRIVED_FILE";
		


	/**
	 * Null means either not yet parsed or parsed to null; in the second case the next getter call
	 * parses again.
	 */
	protected Date createTS;
	protected Date modifyTS;
	
	public FgRecordAbstract() {
		
	}

	/**
	 * Keeps only the row's XML text; unlike FgRouteRecordImpl's row constructor, this does not
	 * load any values into elementValueMap.
	 */
	public FgRecordAbstract(Node row) {
		xml = XMLUtil.getDocumentString(row);
	}

	// get the dataflowId
    public String getDataFlowId() { return elementValueMap.get(DATA_FLOW_ID); }
    @Override
    public String getLockId() { return elementValueMap.get(LOCKID); }

    @Override
    public Date getCreateTS() {
        // Once a non-null date is cached, later changes to the CREATETS entry are not reflected.
        if (createTS == null) {
            createTS = convertStringToDate(elementValueMap.get(CREATETS));
        }
        return createTS;
    }
    
    @Override
    public Date getModifyTS() {
        if (modifyTS == null) {
            modifyTS = convertStringToDate(elementValueMap.get(MODIFYTS));
        }
        return modifyTS;
    }
    @Override
    public String getCreateUserId() { return elementValueMap.get(CREATEUSERID); }
    @Override
    public String getModifyUserId() { return elementValueMap.get(MODIFYUSERID); }
    @Override
    public String getCreateProgId() { return elementValueMap.get(CREATEPROGID); }
    @Override
    public String getModifyProgId() { return elementValueMap.get(MODIFYPROGID); }


}
