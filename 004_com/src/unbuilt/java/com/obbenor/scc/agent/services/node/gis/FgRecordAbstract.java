package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.XMLUtil;

import java.util.Date;

import org.w3c.dom.Node;

/**
 * This is the base class for the File Gateway records
 */
public abstract class FgRecordAbstract extends RecordImpl implements FgRecord {    
    /** This is the prefix appended to each of the attributes for the File Gateway schemas. */
    public static final String FG_PREFIX = "FG.";    
    /** This is the field name for the ARRIVEDFILE_KEY attribute of the File Gateway schemas. */    
    public static final String ARRIVEDFILE_KEY = "ARRIVEDFILE_KEY";    
    /** This is the field name for the MESSAGE_ID attribute of the File Gateway schemas. */    
    public static final String MESSAGE_ID = "MESSAGE_ID";    
    /** This is the field name for the FILE_NAME attribute of the File Gateway schemas. */    
    public static final String FILE_NAME = "FILE_NAME";    
    /** This is the field name for the FILE_SIZE attribute of the File Gateway schemas. */    
    public static final String FILE_SIZE = "FILE_SIZE";    
    /** This is the field name for the MAILBOX_PATH attribute of the File Gateway schemas. */    
    public static final String MAILBOX_PATH = "MAILBOX_PATH";    
    /** This is the field name for the DATA_FLOW_ID attribute of the File Gateway schemas. */    
    public static final String DATA_FLOW_ID = "DATA_FLOW_ID";    
    /** This is the field name for the PROD_ORG_KEY attribute of the File Gateway schemas. */    
    public static final String PROD_ORG_KEY = "PROD_ORG_KEY";    
    /** This is the field name for the STATE attribute of the File Gateway schemas. */    
    public static final String STATE = "STATE";    
    /** This is the field name for the DOCUMENT_ID attribute of the File Gateway schemas. */    
    public static final String DOCUMENT_ID = "DOCUMENT_ID";    
    /** This is the field name for the WFID attribute of the File Gateway schemas. */    
    public static final String WFID = "WFID";    
    /** This is the field name for the REVIEWED attribute of the File Gateway schemas. */    
    public static final String REVIEWED = "REVIEWED";    
    /** This is the field name for the REPLAY_AF_KEY attribute of the File Gateway schemas. */    
    public static final String REPLAY_AF_KEY = "REPLAY_AF_KEY";    
    /** This is the field name for the REPLAY_COMMENT attribute of the File Gateway schemas. */    
    public static final String REPLAY_COMMENT = "REPLAY_COMMENT";    
    /** This is the field name for the ROUTES_REMAIN attribute of the File Gateway schemas. */    
    public static final String ROUTES_REMAIN = "ROUTES_REMAIN";    
    /** This is the field name for the LOCKID attribute of the File Gateway schemas. */    
    public static final String LOCKID = "LOCKID";    
    /** This is the field name for the CREATETS attribute of the File Gateway schemas. */    
    public static final String CREATETS = "CREATETS";    
    /** This is the field name for the MODIFYTS attribute of the File Gateway schemas. */    
    public static final String MODIFYTS = "MODIFYTS";    
    /** This is the field name for the CREATEUSERID attribute of the File Gateway schemas. */    
    public static final String CREATEUSERID = "CREATEUSERID";    
    /** This is the field name for the MODIFYUSERID attribute of the File Gateway schemas. */    
    public static final String MODIFYUSERID = "MODIFYUSERID";    
    /** This is the field name for the CREATEPROGID attribute of the File Gateway schemas. */    
    public static final String CREATEPROGID = "CREATEPROGID";    
    /** This is the field name for the MODIFYPROGID attribute of the File Gateway schemas. */    
    public static final String MODIFYPROGID = "MODIFYPROGID";    
    /** This is the field name for the ROUTE_KEY attribute of the File Gateway schemas. */    
    public static final String ROUTE_KEY = "ROUTE_KEY";    
    /** This is the field name for the ROUTE_EVENT_KEY attribute of the File Gateway schemas. */    
    public static final String ROUTE_EVENT_KEY = "ROUTE_EVENT_KEY";    
    /** This is the field name for the ROUTCHAN_KEY attribute of the File Gateway schemas. */    
    public static final String ROUTCHAN_KEY = "ROUTCHAN_KEY";    
    /** This is the field name for the CONS_ORG_KEY attribute of the File Gateway schemas. */    
    public static final String CONS_ORG_KEY = "CONS_ORG_KEY";    
    /** This is the field name for the P_FSTRUCT_KEY attribute of the File Gateway schemas. */    
    public static final String P_FSTRUCT_KEY = "P_FSTRUCT_KEY";    
    /** This is the field name for the START_TIME attribute of the File Gateway schemas. */    
    public static final String START_TIME = "START_TIME";    
    /** This is the field name for the COMPLETE_TIME attribute of the File Gateway schemas. */    
    public static final String COMPLETE_TIME = "COMPLETE_TIME";    
    /** This is the field name for the DELIVS_REMAIN attribute of the File Gateway schemas. */    
    public static final String DELIVS_REMAIN = "DELIVS_REMAIN";    
    /** This is the field name for the DELIVERY_KEY attribute of the File Gateway schemas. */    
    public static final String DELIVERY_KEY = "DELIVERY_KEY";    
    /** This is the field name for the DELIVCHAN_KEY attribute of the File Gateway schemas. */    
    public static final String DELIVCHAN_KEY = "DELIVCHAN_KEY";    
    /** This is the field name for the CONSUMER_DOCID attribute of the File Gateway schemas. */    
    public static final String CONSUMER_DOCID = "CONSUMER_DOCID";    
    /** This is the field name for the CONSUMER_MSGID attribute of the File Gateway schemas. */    
    public static final String CONSUMER_MSGID = "CONSUMER_MSGID";    
    /** This is the field name for the TIME attribute of the File Gateway schemas. */    
    public static final String TIME = "TIME";    
    /** This is the field name for the EVENT_CODE attribute of the File Gateway schemas. */    
    public static final String EVENT_CODE = "EVENT_CODE";    
    /** This is the field name for the EVENT_ATTR_KEY attribute of the File Gateway schemas. */    
    public static final String EVENT_ATTR_KEY = "EVENT_ATTR_KEY";    
    /** This is the field name for the ORDINAL attribute of the File Gateway schemas. */    
    public static final String ORDINAL = "ORDINAL";    
    /** This is the field name for the NAME attribute of the File Gateway schemas. */    
    public static final String NAME = "NAME";    
    /** This is the field name for the VALUE attribute of the File Gateway schemas. */    
    public static final String VALUE = "VALUE";    
    /** This is the field name for the EVENT_KEY attribute of the File Gateway schemas. */    
    public static final String EVENT_KEY = "EVENT_KEY";    
    /** This is the field name for the ENTITY_KEY attribute of the File Gateway schemas. */    
    public static final String ENTITY_KEY = "ENTITY_KEY";    
    /** This is the field name for the ENTITY_TYPE attribute of the File Gateway schemas. */    
    public static final String ENTITY_TYPE = "ENTITY_TYPE";    
    /** This is the xml element name for the DELIVERY type of the File Gateway records. */    
    public static final String DELIVERY = "DELIVERY";    
    /** This is the xml element name for the ROUTE type of the File Gateway records. */    
    public static final String ROUTE = "ROUTE";    
    /** This is the xml element name for the ARRIVED_FILE type of the File Gateway records. */    
    public static final String ARRIVED_FILE = "ARRIVED_FILE";    
    
    /** This is the field holder for the DATA_FLOW_ID attribute of the File Gateway schemas. */    
    protected String dataFlowId;

    /** This is the field holder for the LOCKID attribute of the File Gateway schemas. */    
    protected String lockId;

    /** This is the field holder for the CREATETS attribute of the File Gateway schemas. */    
    protected Date createTS;

    /** This is the field holder for the MODIFYTS attribute of the File Gateway schemas. */    
    protected Date modifyTS;

    /** This is the field holder for the CREATEUSERID attribute of the File Gateway schemas. */    
    protected String createUserId;

    /** This is the field holder for the MODIFYUSERID attribute of the File Gateway schemas. */    
    protected String modifyUserId;

    /** This is the field holder for the CREATEPROGID attribute of the File Gateway schemas. */    
    protected String createProgId;

    /** This is the field holder for the MODIFYPROGID attribute of the File Gateway schemas. */    
    protected String modifyProgId;

    
    
    /** Constructor */
    public FgRecordAbstract() {
        // No xml is kept; values arrive later through set(String, String).
        super();
    }

    /**
     * This constructor populates the xml attribute from the given node.
     * @param record the Node that will be transferred to a String
     */
    public FgRecordAbstract(final Node record) {
        // Only the serialized xml is stored here and elementValueMap is not filled. Subclasses
        // that need field values, such as FgRecordImpl and FgRouteRecordImpl, call
        // XMLUtil.initElementValueMap themselves.
        xml = XMLUtil.getDocumentString(record);
    }


    /*
     * These methods are used to extract data from the element value map after the
     * first request for a value.  Subsequent calls to the same method
     * for the same instance result in returning the first instance of the
     * value retrieved.
     */

    /**
     * Getter for DATA_FLOW_ID
     * @return the value of the attribute as a String
    */
    public String getDataFlowId() {
        // A null result is not remembered, so a missing key is looked up again on every call. A
        // value placed directly in the protected field, as the FgRouteRecordImpl value constructor
        // does, takes precedence over the map.
        if(dataFlowId == null) {
            dataFlowId = elementValueMap.get(DATA_FLOW_ID);
        }
        return dataFlowId;
    }

    /**
     * Getter for LOCKID
     * @return the value of the attribute as a String
    */
    @Override
    public String getLockId() {
        // After the first non-null read, later changes to LOCKID in the map are not seen.
        if(lockId == null) {
            lockId = elementValueMap.get(LOCKID);
        }
        return lockId;
    }


    /**
     * Getter for CREATETS
     * @return the value of the attribute as a Date
    */
    @Override
    public Date getCreateTS() {
        // Once a non-null Date is obtained, the string in the map is not parsed again. A
        // conversion that yields null is retried on the next call.
        if(createTS == null) {
            createTS = convertStringToDate(elementValueMap.get(CREATETS));
        }
        return createTS ;
    }

    /**
     * Getter for MODIFYTS
     * @return the value of the attribute as a Date
    */
    @Override
    public Date getModifyTS() {
        // Uses the same one-time conversion as getCreateTS.
        if(modifyTS == null) {
            modifyTS = convertStringToDate(elementValueMap.get(MODIFYTS));
        }
        return modifyTS;
    }

    /**
     * Getter for CREATEUSERID
     * @return the value of the attribute as a String
    */
    @Override
    public String getCreateUserId() {
        if(createUserId == null) {
            createUserId = elementValueMap.get(CREATEUSERID);
        }
        return createUserId;
    }

    /**
     * Getter for MODIFYUSERID
     * @return the value of the attribute as a String
    */
    @Override
    public String getModifyUserId() {
        if(modifyUserId == null) {
            modifyUserId = elementValueMap.get(MODIFYUSERID);
        }
        return modifyUserId;
    }

    /**
     * Getter for CREATEPROGID
     * @return the value of the attribute as a String
    */
    @Override
    public String getCreateProgId() {
        if(createProgId == null) {
            createProgId = elementValueMap.get(CREATEPROGID);
        }
        return createProgId;
    }

    /**
     * Getter for MODIFYPROGID
     * @return the value of the attribute as a String
    */
    @Override
    public String getModifyProgId() {
        if(modifyProgId == null) {
            modifyProgId = elementValueMap.get(MODIFYPROGID);
        }
        return modifyProgId;
    }


}
