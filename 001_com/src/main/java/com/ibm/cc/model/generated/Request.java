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
	public static final Attribute COMMENTS = DEFINITION.attribute("COMMENTS", "COMMENTS", String.class);
	public static final Attribute COPY_EMAIL = DEFINITION.attribute("COPY_EMAIL", "COPY_EMAIL", String.class);
	public static final Attribute RECIPIENT_EMAIL = DEFINITION.attribute("RECIPIENT_EMAIL", "RECIPIENT_EMAIL", String.class);
	public static final Attribute RESULT_MESSAGE = DEFINITION.attribute("RESULT_MESSAGE", "RESULT_MESSAGE", String.class);
	public static final Attribute REQUESTER = DEFINITION.attribute("REQUESTER", "REQUESTER_ID", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute REQUEST_DATA = DEFINITION.attribute("REQUEST_DATA", "REQUEST_DATA", String.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute TYPE = DEFINITION.attribute("TYPE", "TYPE", String.class);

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
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getComments() {
		return (String) getValue(COMMENTS);
	}

	public void setComments(String value) {
		setValue(COMMENTS, value);
	}

	public String getCopyEmail() {
		return (String) getValue(COPY_EMAIL);
	}

	public String getRecipientEmail() {
		return (String) getValue(RECIPIENT_EMAIL);
	}

	public void setRecipientEmail(String value) {
		setValue(RECIPIENT_EMAIL, value);
	}

	public void setResultMessage(String value) {
		setValue(RESULT_MESSAGE, value);
	}

	public com.ibm.cc.model.ControlCenterUser getRequester() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(REQUESTER);
	}

	public String getRequestData() {
		return (String) getValue(REQUEST_DATA);
	}

	public String getStatus() {
		return (String) getValue(STATUS);
	}

	public Status getStatusEnum() {
		return Status.fromCode((String) getValue(STATUS));
	}

	public void setStatus(Status value) {
		setValue(STATUS, value == null ? null : value.getCode());
	}

	public void setStatus(String value) {
		setValue(STATUS, value);
	}

	public String getType() {
		return (String) getValue(TYPE);
	}

	public void setType(String value) {
		setValue(TYPE, value);
	}

}
