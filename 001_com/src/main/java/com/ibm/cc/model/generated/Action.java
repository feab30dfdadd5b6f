package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Action: a row of CC_ACTION. */
public abstract class Action extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Action", "CC_ACTION", com.ibm.cc.model.Action::new);

	public static final Attribute ID = DEFINITION.key("ACTION_ID");
	public static final Attribute EMAIL_TEMPLATE = DEFINITION.attribute("EMAIL_TEMPLATE", "EMAIL_TEMPLATE_ID", com.ibm.cc.model.EmailTemplate.class);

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
		return getIdentity();
	}

	public com.ibm.cc.model.EmailTemplate getEmailTemplate() {
		return (com.ibm.cc.model.EmailTemplate) getValue(EMAIL_TEMPLATE);
	}

	public void setEmailTemplate(com.ibm.cc.model.EmailTemplate value) {
		setValue(EMAIL_TEMPLATE, value);
	}

}
