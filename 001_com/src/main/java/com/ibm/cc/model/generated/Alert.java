package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent Alert: a row of CC_ALERT. */
public abstract class Alert extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Alert", "CC_ALERT", com.ibm.cc.model.Alert::new);

	public static final Attribute ID = DEFINITION.key("ALERT_ID");
	public static final Attribute SHORT_MSG = DEFINITION.attribute("SHORT_MSG", "SHORT_MSG", String.class);
	public static final Attribute MSG_ID = DEFINITION.attribute("MSG_ID", "MSG_ID", String.class);
	public static final Attribute NODE_TYPE = DEFINITION.attribute("NODE_TYPE", "NODE_TYPE", com.ibm.cc.model.NodeType.class);
	public static final Attribute STATUS_FLAG = DEFINITION.attribute("STATUS_FLAG", "STATUS_FLAG", String.class);
	public static final Attribute DATE_TIME = DEFINITION.attribute("DATE_TIME", "DATE_TIME", String.class);
	public static final Attribute ALERT = DEFINITION.attribute("ALERT", "ALERT", String.class);
	public static final Attribute PROC_ID = DEFINITION.attribute("PROC_ID", "PROC_ID", String.class);
	public static final Attribute PROC_NAME = DEFINITION.attribute("PROC_NAME", "PROC_NAME", String.class);
	public static final Attribute SLC_INSTANCE_ID = DEFINITION.attribute("SLC_INSTANCE_ID", "SLC_INSTANCE_ID", Long.class);
	public static final Attribute RULE_INSTANCE_ID = DEFINITION.attribute("RULE_INSTANCE_ID", "RULE_INSTANCE_ID", Long.class);
	public static final Attribute PART_KEY = DEFINITION.attribute("PART_KEY", "PART_KEY", String.class);
	public static final Attribute MODIFICATION_DATE = DEFINITION.attribute("MODIFICATION_DATE", "MODIFICATION_DATE", Date.class);
	public static final Attribute SERVER = DEFINITION.attribute("SERVER", "NODE_ID", com.ibm.cc.model.Server.class);
	public static final Attribute EVENT = DEFINITION.attribute("EVENT", "EVENT_ID", com.ibm.cc.model.Event.class);
	public static final Attribute STATUS_TYPE = DEFINITION.attribute("STATUS_TYPE", "STATUS_TYPE", String.class);
	public static final Attribute DVG = DEFINITION.attribute("DVG", "DVG_ID", com.ibm.cc.model.DataVisibilityGroup.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute EVENT_TYPE = DEFINITION.attribute("EVENT_TYPE", "EVENT_TYPE_ID", com.ibm.cc.model.EventType.class);
	public static final Attribute MODIFIED_BY = DEFINITION.attribute("MODIFIED_BY", "MODIFIED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute PARTITION_KEY = DEFINITION.attribute("PARTITION_KEY", "PARTITION_KEY", Date.class);
	public static final Attribute RULE = DEFINITION.attribute("RULE", "RULE_ID", com.ibm.cc.model.Rule.class);
	public static final Attribute SEQ_NUM = DEFINITION.attribute("SEQ_NUM", "SEQ_NUM", Long.class);
	public static final Attribute SERIAL_NUM = DEFINITION.attribute("SERIAL_NUM", "SERIAL_NUM", Long.class);
	public static final Attribute SEVERITY = DEFINITION.attribute("SEVERITY", "SEVERITY", Integer.class);
	public static final Attribute SLC = DEFINITION.attribute("SLC", "SLC_ID", com.ibm.cc.model.SLC.class);
	public static final Attribute RULE_NAME = DEFINITION.attribute("RULE_NAME", "RULE_NAME", String.class);
	public static final Attribute SLC_NAME = DEFINITION.attribute("SLC_NAME", "SLC_NAME", String.class);
	public static final Attribute DVG_NAME = DEFINITION.attribute("DVG_NAME", "DVG_NAME", String.class);
	public static final Attribute CC_NAME = DEFINITION.attribute("CC_NAME", "CC_NAME", String.class);

	public enum StatusType {
		ACTIVE("1"),
		HANDLED("0"),
		LEGACY_ACTIVE("3"),
		LEGACY_HANDLED("4");

		private final String code;

		StatusType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static StatusType fromCode(String code) {
			for (StatusType v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected Alert() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Alert> select() {
		return new ObjectQuery<com.ibm.cc.model.Alert>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Alert> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Alert>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Alert findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Alert found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Alert " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Alert newInstance() {
		return new com.ibm.cc.model.Alert();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getShortMsg() {
		return (String) getValue(SHORT_MSG);
	}

	public void setShortMsg(String value) {
		setValue(SHORT_MSG, value);
	}

	public String getMsgId() {
		return (String) getValue(MSG_ID);
	}

	public void setMsgId(String value) {
		setValue(MSG_ID, value);
	}

	public com.ibm.cc.model.NodeType getNodeType() {
		return (com.ibm.cc.model.NodeType) getValue(NODE_TYPE);
	}

	public void setNodeType(com.ibm.cc.model.NodeType value) {
		setValue(NODE_TYPE, value);
	}

	public String getDateTime() {
		return (String) getValue(DATE_TIME);
	}

	public void setDateTime(String value) {
		setValue(DATE_TIME, value);
	}

	public String getAlert() {
		return (String) getValue(ALERT);
	}

	public void setAlert(String value) {
		setValue(ALERT, value);
	}

	public String getProcessId() {
		return (String) getValue(PROC_ID);
	}

	public void setProcessId(String value) {
		setValue(PROC_ID, value);
	}

	public String getProcName() {
		return (String) getValue(PROC_NAME);
	}

	public void setProcName(String value) {
		setValue(PROC_NAME, value);
	}

	public void setSlcInstanceId(Long value) {
		setValue(SLC_INSTANCE_ID, value);
	}

	public Long getRuleInstanceId() {
		return (Long) getValue(RULE_INSTANCE_ID);
	}

	public void setRuleInstanceId(Long value) {
		setValue(RULE_INSTANCE_ID, value);
	}

	public String getPartKey() {
		return (String) getValue(PART_KEY);
	}

	public void setPartKey(String value) {
		setValue(PART_KEY, value);
	}

	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE);
	}

	public void setModificationDate(Date value) {
		setValue(MODIFICATION_DATE, value);
	}

	public com.ibm.cc.model.Server getServer() {
		return (com.ibm.cc.model.Server) getValue(SERVER);
	}

	public void setServer(com.ibm.cc.model.Server value) {
		setValue(SERVER, value);
	}

	public com.ibm.cc.model.Event getEvent() {
		return (com.ibm.cc.model.Event) getValue(EVENT);
	}

	public void setEvent(com.ibm.cc.model.Event value) {
		setValue(EVENT, value);
	}

	public void setStatusType(StatusType value) {
		setValue(STATUS_TYPE, value == null ? null : value.getCode());
	}

	public void setStatusType(String value) {
		setValue(STATUS_TYPE, value);
	}

	public com.ibm.cc.model.DataVisibilityGroup getDvg() {
		return (com.ibm.cc.model.DataVisibilityGroup) getValue(DVG);
	}

	public void setDvg(com.ibm.cc.model.DataVisibilityGroup value) {
		setValue(DVG, value);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE);
	}

	public void setCreationDate(Date value) {
		setValue(CREATION_DATE, value);
	}

	public com.ibm.cc.model.EventType getEventType() {
		return (com.ibm.cc.model.EventType) getValue(EVENT_TYPE);
	}

	public void setEventType(com.ibm.cc.model.EventType value) {
		setValue(EVENT_TYPE, value);
	}

	public com.ibm.cc.model.ControlCenterUser getModifiedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(MODIFIED_BY);
	}

	public void setModifiedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(MODIFIED_BY, value);
	}

	public void setPartitionKey(Date value) {
		setValue(PARTITION_KEY, value);
	}

	public com.ibm.cc.model.Rule getRule() {
		return (com.ibm.cc.model.Rule) getValue(RULE);
	}

	public void setRule(com.ibm.cc.model.Rule value) {
		setValue(RULE, value);
	}

	public Long getSeqNum() {
		return (Long) getValue(SEQ_NUM);
	}

	public void setSeqNum(Long value) {
		setValue(SEQ_NUM, value);
	}

	public void setSerialNum(Long value) {
		setValue(SERIAL_NUM, value);
	}

	public Integer getSeverity() {
		return (Integer) getValue(SEVERITY);
	}

	public void setSeverity(Integer value) {
		setValue(SEVERITY, value);
	}

	public com.ibm.cc.model.SLC getSlc() {
		return (com.ibm.cc.model.SLC) getValue(SLC);
	}

	public void setSlc(com.ibm.cc.model.SLC value) {
		setValue(SLC, value);
	}

	public void setRuleName(String value) {
		setValue(RULE_NAME, value);
	}

	public void setSlcName(String value) {
		setValue(SLC_NAME, value);
	}

	public void setDvgName(String value) {
		setValue(DVG_NAME, value);
	}

	public void setCcName(String value) {
		setValue(CC_NAME, value);
	}

	public static com.ibm.tenx.db.BulkDelete bulkDelete() {
		return new com.ibm.tenx.db.BulkDelete(DEFINITION);
	}

	public Long getEventId() {
		return (Long) getReferenceKey(EVENT);
	}

	public void setEventId(Long eventId) {
		setReferenceKey(EVENT, eventId);
	}

}
