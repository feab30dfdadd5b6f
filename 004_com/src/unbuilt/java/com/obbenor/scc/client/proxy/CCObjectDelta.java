/*
 * Wraps one changed value from an audit log entry as a CCObject row. The constructor normalises
 * the previous and current values. init then copies the log's date, user, object, message and node
 * into the attribute map, picks an operation label, asks AuditLogUtils for the row key and builds
 * an id from the log id, key and both values. The static maps hold the localised operation labels
 * and link audit column names to the attribute names init writes.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.client.gui.util.AuditLogUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.services.OperationTypes;

import java.util.HashMap;
import java.util.Map;

public class CCObjectDelta extends CCObject {
    
    protected static final ResourcesFactory rf = ResourcesFactory.getInstance();
    
    public static final Map<String, String> OPERATION_TO_LABEL_MAP = new HashMap<String, String>();
    
    static {
        // Labels are resolved from resources once, when the class loads.
        OPERATION_TO_LABEL_MAP.put(OperationTypes.CREATE, rf.getString("operation.create.label")); //$NON-NLS-1$
        OPERATION_TO_LABEL_MAP.put(OperationTypes.UPDATE, rf.getString("operation.update.label")); //$NON-NLS-1$
        OPERATION_TO_LABEL_MAP.put(OperationTypes.DELETE, rf.getString("operation.delete.label")); //$NON-NLS-1$
    }
    
    public static final Map<String, String> CC_OBJECT_FIELD_TO_DB_FIELD = new HashMap<String, String>();
    static {
        CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.LOG_DATE_TIME, "dateTime"); //$NON-NLS-1$
        CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.USER_ID, "userId"); //$NON-NLS-1$
        CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.OBJECT_ID, "objectId"); //$NON-NLS-1$
        CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.OBJECT_TYPE, "objectType"); //$NON-NLS-1$
        CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.OPERATION, "operationType"); //$NON-NLS-1$
        CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.SHORT_MSG, "shortText"); //$NON-NLS-1$
        CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.NODE_ID, "nodeId"); //$NON-NLS-1$
    }
    
    AuditLog al;
    String key;
    String prevValue;
    String currValue;
    CCObject curObj;

    public CCObjectDelta(String key, String prevValue, String currValue, AuditLog al) {
        this(key, prevValue, currValue, al, null);
    }
    
    public CCObjectDelta(String key, String prevValue, String currValue, AuditLog al, CCObject curObj) {
        // Starts with an empty attribute map that init fills.
        super(null, new HashMap());
        this.al = al;
        this.key = key;
        // The empty-bracket form is checked first; otherwise the rule below would turn it into [].
        if(prevValue != null && prevValue.equals("\"/event[]\""))
            prevValue = "";
        if(currValue != null && currValue.equals("\"/event[]\""))
            currValue = "";
        // substring(7, length-1) drops the leading quote, the /event prefix and the trailing quote
        // but keeps the bracket, so the quoted /event[x] becomes [x].
        if(prevValue != null && prevValue.startsWith("\"/event[") && prevValue.endsWith("\""))
            prevValue = prevValue.substring(7, prevValue.length()-1);
        if(currValue != null && currValue.startsWith("\"/event[") && currValue.endsWith("\""))
            currValue = currValue.substring(7, currValue.length()-1);
            
        this.prevValue = prevValue;
        this.currValue = currValue;
        this.curObj = curObj;
        // init reads the normalised values, so it must run after the fields are set.
        init();
    }

    public void init() {
        String id = ""; //$NON-NLS-1$
        String type = null;
        String nodeId = null;   
        // Without an audit log, only key, values and id are filled, and the id starts from an
        // empty string.
        if (al != null) {    
            setAttribute("dateTime", al.getLogDateTime()); //$NON-NLS-1$
            setAttribute("userId", al.getUserId()); //$NON-NLS-1$
            setAttribute("objectId", al.getObjectId()); //$NON-NLS-1$        
            setAttribute("shortText", al.getShortMsg()); //$NON-NLS-1$
            type = al.getObjectType();
            // Spaces in the type become underscores in the resource key, so type "Event Rule" is
            // looked up as objType.Event_Rule.name.
            if(type != null)
                setAttribute("objectType", rf.getString("objType." + type.replace(" ", "_") + ".name")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            // The values take precedence over the logged operation. Empty before and filled after
            // reads as create, and filled before and empty after reads as delete. Anything else,
            // including both empty, uses the label for the logged operation.
            if(isValueEmpty(prevValue) && !isValueEmpty(currValue))
                setAttribute("operationType", OPERATION_TO_LABEL_MAP.get("create")); //$NON-NLS-1$ //$NON-NLS-2$
            else if(!isValueEmpty(prevValue) && isValueEmpty(currValue))
                setAttribute("operationType", OPERATION_TO_LABEL_MAP.get("delete")); //$NON-NLS-1$ //$NON-NLS-2$
            else
                setAttribute("operationType", OPERATION_TO_LABEL_MAP.get(al.getOperation())); //$NON-NLS-1$
            nodeId = al.getNodeId();
            setAttribute("nodeId", nodeId); //$NON-NLS-1$
            id = String.valueOf(al.getLogID());
        }
        // The key is computed after the log attributes are stored, so the map handed to getKey
        // already holds them, and the result replaces the key field.
        key = AuditLogUtils.getKey(attributes, curObj, al, this.key);
        attributes.put("key", key); //$NON-NLS-1$
        attributes.put("prevValue", prevValue); //$NON-NLS-1$
        attributes.put("currValue", currValue); //$NON-NLS-1$
                
        // String concatenation turns a null value into the text null; for example, log id 12, key
        // k, prev null and curr v give 12knullv.
        attributes.put("id", id + key + prevValue + currValue); //$NON-NLS-1$
    }
    
    private boolean isValueEmpty(String val) {
        // Whitespace-only values count as empty.
        if(val == null || val.trim().length() == 0)
            return true;
        return false;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("key: " + attributes.get("key") + " prevValue: " + attributes.get("prevValue") + " currValue: " + attributes.get("currValue") );
        return sb.toString();
    }

}
