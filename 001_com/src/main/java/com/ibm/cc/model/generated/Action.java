package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent Action: a row of CC_ACTION. */
public abstract class Action extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Action", "CC_ACTION", com.ibm.cc.model.Action::new);

	public static final Attribute ID = DEFINITION.key("ACTION_ID");
	public static final Attribute EMAIL_TEMPLATE = DEFINITION.attribute("EMAIL_TEMPLATE", "EMAIL_TEMPLATE_ID", com.ibm.cc.model.EmailTemplate.class);
	public static final Attribute ACTION_DATA = DEFINITION.attribute("ACTION_DATA", "ACTION_DATA", String.class);
	public static final Attribute ALERT_SEVERITY = DEFINITION.attribute("ALERT_SEVERITY", "ALERT_SEVERITY", Integer.class);
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute ENABLED = DEFINITION.attribute("ENABLED", "ENABLED", Boolean.class);
	public static final Attribute GROUP = DEFINITION.attribute("GROUP", "GROUP_ID", com.ibm.cc.model.ActionGroup.class);
	public static final Attribute SERVER_TO_EXECUTE_COMMAND = DEFINITION.attribute("SERVER_TO_EXECUTE_COMMAND", "SERVER_TO_EXECUTE_COMMAND_ID", com.ibm.cc.model.Server.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", String.class);

	public enum Type {
		EXECUTE_OS_COMMAND("executeoscommand"),
		EXECUTE_SERVER_COMMAND("executeservercommand"),
		GENERATE_SNMP_TRAP("generatesnmptrap"),
		RAISE_AN_ALERT("raiseanalert"),
		SEND_EMAIL("sendemail");

		private final String code;

		Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Type fromCode(String code) {
			for (Type v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected Action() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Action> select() {
		return new ObjectQuery<com.ibm.cc.model.Action>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Action> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Action>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Action findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Action found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Action " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Action newInstance() {
		return new com.ibm.cc.model.Action();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public com.ibm.cc.model.EmailTemplate getEmailTemplate() {
		return (com.ibm.cc.model.EmailTemplate) getValue(EMAIL_TEMPLATE);
	}

	public void setEmailTemplate(com.ibm.cc.model.EmailTemplate value) {
		setValue(EMAIL_TEMPLATE, value);
	}

	public void setActionData(String value) {
		setValue(ACTION_DATA, value);
	}

	public void setAlertSeverity(Integer value) {
		setValue(ALERT_SEVERITY, value);
	}

	public com.ibm.cc.model.ControlCenterUser getCreatedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(CREATED_BY);
	}

	public void setCreatedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(CREATED_BY, value);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE);
	}

	public void setCreationDate(Date value) {
		setValue(CREATION_DATE, value);
	}

	public Boolean getEnabled() {
		return (Boolean) getValue(ENABLED);
	}

	public Boolean isEnabled() {
		return Boolean.TRUE.equals(getValue(ENABLED));
	}

	public void setEnabled(Boolean value) {
		setValue(ENABLED, value);
	}

	public com.ibm.cc.model.ActionGroup getGroup() {
		return (com.ibm.cc.model.ActionGroup) getValue(GROUP);
	}

	public void setGroup(com.ibm.cc.model.ActionGroup value) {
		setValue(GROUP, value);
	}

	public void setServerToExecuteCommand(com.ibm.cc.model.Server value) {
		setValue(SERVER_TO_EXECUTE_COMMAND, value);
	}

	public String getType() {
		return (String) getValue(TYPE);
	}

	public Type getTypeEnum() {
		return Type.fromCode((String) getValue(TYPE));
	}

	public void setType(Type value) {
		setValue(TYPE, value == null ? null : value.getCode());
	}

	public void setType(String value) {
		setValue(TYPE, value);
	}

}
