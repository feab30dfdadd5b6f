/*
 * Represents one changed field from an audit log entry as a CCObject row. Its attributes hold the
 * log's metadata, an operation label, and the previous and current values. The constructor
 * normalizes both values, and then init fills the attributes and derives the row key through
 * AuditLogUtils. The static maps give display labels for operation codes and map audit log column
 * names to the attribute names that init sets.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.client.gui.util.AuditLogUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.services.OperationTypes;

import java.util.HashMap;
import java.util.Map;

public class CCObjectDelta extends CCObject
{
  protected static final ResourcesFactory resourcesFactory = ResourcesFactory.getInstance();

  public static final Map<String, String> OPERATION_TO_LABEL_MAP = new HashMap();
  public static final Map<String, String> CC_OBJECT_FIELD_TO_DB_FIELD = new HashMap();
  AuditLog al;
  /**
   * This field hides CCObject's key, so this.key in this class refers to it.
   */
  String key;
  String prevValue;
  String currValue;
  CCObject curObj;

  public CCObjectDelta(String key, String prevValue, String currValue, AuditLog al)
  {
    this(key, prevValue, currValue, al, null);
  }

  public CCObjectDelta(String key, String prevValue, String currValue, AuditLog al, CCObject curObj)
  {
    super(null, new HashMap());
    this.al = al;
    this.key = key;
    if ((prevValue != null) && (prevValue.equals("\"/event[]\""))) {
      // A bare quoted /event[] becomes empty, so init treats it as an empty value when deciding
      // between create and delete.
      prevValue = "";
    }
    if ((currValue != null) && (currValue.equals("\"/event[]\""))) {
      currValue = "";
    }
    // strip the quoted event path prefix and the closing quote
    if ((prevValue != null) && (prevValue.startsWith("\"/event[")) && (prevValue.endsWith("\"")))
    {
      // Dropping the first seven characters removes the opening quote and /event but keeps the
      // bracket, so a quoted /event[abc] becomes [abc].
      prevValue = prevValue.substring(7, prevValue.length() - 1);
    }
    if ((currValue != null) && (currValue.startsWith("\"/event[")) && (currValue.endsWith("\"")))
    {
      currValue = currValue.substring(7, currValue.length() - 1);
    }
    this.prevValue = prevValue;
    this.currValue = currValue;
    this.curObj = curObj;
    init();
  }

  public void init() {
    String id = "";
    String type = null;
    String nodeId = null;
    if (this.al != null) {
      setAttribute("dateTime", this.al.getLogDateTime());
      setAttribute("userId", this.al.getUserId());
      setAttribute("objectId", this.al.getObjectId());
      setAttribute("shortText", this.al.getShortMsg());
      setAttribute("ccName", this.al.getCcName());

      type = this.al.getObjectType();

      if (type != null) {
        // Spaces become underscores in the resource key: type Node Auth looks up
        // objType.Node_Auth.name.
        String label = resourcesFactory.getString("objType." + type.replace(" ", "_") + ".name");
        setAttribute("objectType", label);
      }

      // Empty previous and non-empty current counts as create, and the reverse counts as delete.
      // Any other pair, including two empty values, uses the log's own operation, whose label is
      // null when it is not in the map.
      if ((isValueEmpty(this.prevValue)) && (!isValueEmpty(this.currValue))) {
        setAttribute("operationType", OPERATION_TO_LABEL_MAP.get("create"));
      }
      else if ((!isValueEmpty(this.prevValue)) && (isValueEmpty(this.currValue))) {
        setAttribute("operationType", OPERATION_TO_LABEL_MAP.get("delete"));
      }
      else
      {
        setAttribute("operationType", OPERATION_TO_LABEL_MAP.get(this.al.getOperation()));
      }

      nodeId = this.al.getNodeId();
      setAttribute("nodeId", nodeId);
      // Without an audit log, id stays empty and only the key and values make up the row id.
      id = String.valueOf(this.al.getLogID());
    }

    // Runs after the log attributes are set because AuditLogUtils receives the attribute map.
    this.key = AuditLogUtils.getKey(this.attributes, this.curObj, this.al, this.key);

    this.attributes.put("key", this.key);
    this.attributes.put("prevValue", this.prevValue);
    this.attributes.put("currValue", this.currValue);
    // For example, log id 42, key pass and values a and b give 42passab, so each changed field of
    // one log entry gets its own id.
    this.attributes.put("id", id + this.key + this.prevValue + this.currValue);
  }

  private boolean isValueEmpty(String val) {
    // A whitespace-only value counts as empty.
    if ((val == null) || (val.trim().length() == 0)) {
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("key: " + this.attributes.get("key") + " prevValue: " + this.attributes.get("prevValue") + " currValue: " + this.attributes.get("currValue"));

    return sb.toString();
  }

  static
  {
    OPERATION_TO_LABEL_MAP.put(OperationTypes.CREATE, resourcesFactory.getString("operation.create.label"));
    OPERATION_TO_LABEL_MAP.put(OperationTypes.UPDATE, resourcesFactory.getString("operation.update.label"));
    OPERATION_TO_LABEL_MAP.put(OperationTypes.DELETE, resourcesFactory.getString("operation.delete.label"));

    // Maps each audit log column constant to the attribute name that init sets for it.
    CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.LOG_DATE_TIME, "dateTime");
    CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.USER_ID, "userId");
    CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.OBJECT_ID, "objectId");
    CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.OBJECT_TYPE, "objectType");
    CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.OPERATION, "operationType");
    CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.SHORT_MSG, "shortText");
    CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.NODE_ID, "nodeId");
    CC_OBJECT_FIELD_TO_DB_FIELD.put(AuditLogColumns.CC_NAME, "ccName");
  }
}
