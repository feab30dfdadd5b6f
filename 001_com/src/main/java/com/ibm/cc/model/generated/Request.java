package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

/** Persistent Request: a row of CC_REQUEST. */
public abstract class Request extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("Request", "CC_REQUEST", com.ibm.cc.model.Request::new);

	public static final Attribute ID = DEFINITION.key("REQUEST_ID");

	public enum Status {
		EMAIL_FAILED("emailfailed"),
		EMAIL_SENT("emailsent");

		private final String code;

		Status(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Status fromCode(String code) {
			for (Status v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum EventProperty {
;

		private final String code;

		EventProperty(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static EventProperty fromCode(String code) {
			for (EventProperty v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected Request() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.Request> select() {
		return new ObjectQuery<com.ibm.cc.model.Request>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.Request> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.Request>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.Request findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.Request found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No Request " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.Request newInstance() {
		return new com.ibm.cc.model.Request();
	}

	public Long getId() {
		return getIdentity();
	}

}
