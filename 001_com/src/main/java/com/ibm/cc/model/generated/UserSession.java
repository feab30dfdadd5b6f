package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import java.util.Date;

/** Persistent UserSession: a row of CC_USER_SESSION. */
public abstract class UserSession extends Entity {

	public static final EntityDefinition DEFINITION = new EntityDefinition("UserSession", "CC_USER_SESSION", com.ibm.cc.model.UserSession::new);

	public static final Attribute ID = DEFINITION.key("USER_SESSION_ID");
	public static final Attribute USERNAME = DEFINITION.attribute("USERNAME", "USERNAME", String.class);
	public static final Attribute SESSION_ID = DEFINITION.attribute("SESSION_ID", "SESSION_ID", String.class);
	public static final Attribute LOGIN_SOURCE = DEFINITION.attribute("LOGIN_SOURCE", "LOGIN_SOURCE", String.class);
	public static final Attribute LAST_ACCESS = DEFINITION.attribute("LAST_ACCESS", "LAST_ACCESS", Date.class);
	public static final Attribute VALID = DEFINITION.attribute("VALID", "VALID", Boolean.class);

	public enum LoginSource {
		SWING_CONSOLE("swingconsole");

		private final String code;

		LoginSource(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static LoginSource fromCode(String code) {
			for (LoginSource v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	protected UserSession() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.cc.model.UserSession> select() {
		return new ObjectQuery<com.ibm.cc.model.UserSession>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.UserSession> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.UserSession>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.UserSession findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.UserSession found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No UserSession " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.UserSession newInstance() {
		return new com.ibm.cc.model.UserSession();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
	}

	public String getUsername() {
		return (String) getValue(USERNAME);
	}

	public void setUsername(String value) {
		setValue(USERNAME, value);
	}

	public String getSessionId() {
		return (String) getValue(SESSION_ID);
	}

	public void setSessionId(String value) {
		setValue(SESSION_ID, value);
	}

	public void setLoginSource(LoginSource value) {
		setValue(LOGIN_SOURCE, value == null ? null : value.getCode());
	}

	public void setLoginSource(String value) {
		setValue(LOGIN_SOURCE, value);
	}

	public Date getLastAccess() {
		return (Date) getValue(LAST_ACCESS);
	}

	public void setLastAccess(Date value) {
		setValue(LAST_ACCESS, value);
	}

	public Boolean getValid() {
		return (Boolean) getValue(VALID);
	}

	public Boolean isValid() {
		return Boolean.TRUE.equals(getValue(VALID));
	}

	public void setValid(Boolean value) {
		setValue(VALID, value);
	}

}
