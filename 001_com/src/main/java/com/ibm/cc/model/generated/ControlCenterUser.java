package com.ibm.cc.model.generated;

import com.ibm.tenx.db.AttributeQuery;
import com.ibm.tenx.db.Entity;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.metadata.Attribute;
import com.ibm.tenx.db.metadata.EntityDefinition;

import com.ibm.tenx.db.metadata.Relation;

import java.util.Date;

/** Persistent ControlCenterUser: a row of CC_USER. */
public abstract class ControlCenterUser extends com.ibm.tenx.app.admin.user.model.User {

	public static final EntityDefinition DEFINITION = new EntityDefinition("ControlCenterUser", "CC_USER", com.ibm.cc.model.ControlCenterUser::new);

	public static final Attribute ID = DEFINITION.key("USER_ID");
	public static final Attribute CREATED_BY = DEFINITION.attribute("CREATED_BY", "CREATED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute CREATION_DATE = DEFINITION.attribute("CREATION_DATE", "CREATION_DATE", Date.class);
	public static final Attribute DESCRIPTION = DEFINITION.attribute("DESCRIPTION", "DESCRIPTION", String.class);
	public static final Attribute EMAIL_ADDRESS = DEFINITION.attribute("EMAIL_ADDRESS", "EMAIL_ADDRESS", String.class);
	public static final Attribute EXTERNAL_AUTHENTICATION = DEFINITION.attribute("EXTERNAL_AUTHENTICATION", "EXTERNAL_AUTHENTICATION", String.class);
	public static final Attribute EXTERNAL_ID = DEFINITION.attribute("EXTERNAL_ID", "EXTERNAL_ID", String.class);
	public static final Attribute HASHED_PASSWORD = DEFINITION.attribute("HASHED_PASSWORD", "HASHED_PASSWORD", String.class);
	public static final Attribute HOST_NAME = DEFINITION.attribute("HOST_NAME", "HOST_NAME", String.class);
	public static final Attribute MODIFICATION_DATE = DEFINITION.attribute("MODIFICATION_DATE", "MODIFICATION_DATE", Date.class);
	public static final Attribute MODIFIED_BY = DEFINITION.attribute("MODIFIED_BY", "MODIFIED_BY", com.ibm.cc.model.ControlCenterUser.class);
	public static final Attribute TCP_IP_ADDRESS = DEFINITION.attribute("TCP_IP_ADDRESS", "TCP_IP_ADDRESS", String.class);
	public static final Attribute USERNAME = DEFINITION.attribute("USERNAME", "USERNAME", String.class);
	public static final Attribute WINDOWS_DOMAIN = DEFINITION.attribute("WINDOWS_DOMAIN", "WINDOWS_DOMAIN", String.class);
	public static final Attribute EMAIL_ONLY = DEFINITION.attribute("EMAIL_ONLY", "EMAIL_ONLY", Boolean.class);
	public static final Attribute ACCOUNT_STATUS = DEFINITION.attribute("ACCOUNT_STATUS", "ACCOUNT_STATUS", String.class);
	public static final Attribute CURRENCY_CODE = DEFINITION.attribute("CURRENCY_CODE", "CURRENCY_CODE", String.class);
	public static final Attribute DEFAULT_TEXT_DIRECTION = DEFINITION.attribute("DEFAULT_TEXT_DIRECTION", "DEFAULT_TEXT_DIRECTION", String.class);
	public static final Attribute DISPLAY_NAME = DEFINITION.attribute("DISPLAY_NAME", "DISPLAY_NAME", String.class);
	public static final Attribute FIRST_NAME = DEFINITION.attribute("FIRST_NAME", "FIRST_NAME", String.class);
	public static final Attribute HASHED_RESET_PASSWORD = DEFINITION.attribute("HASHED_RESET_PASSWORD", "HASHED_RESET_PASSWORD", String.class);
	public static final Attribute HIGH_CONTRAST = DEFINITION.attribute("HIGH_CONTRAST", "HIGH_CONTRAST", Boolean.class);
	public static final Attribute LAST_NAME = DEFINITION.attribute("LAST_NAME", "LAST_NAME", String.class);
	public static final Attribute PAGE_TEXT_DIRECTION = DEFINITION.attribute("PAGE_TEXT_DIRECTION", "PAGE_TEXT_DIRECTION", String.class);
	public static final Attribute ROWS_PER_PAGE = DEFINITION.attribute("ROWS_PER_PAGE", "ROWS_PER_PAGE", Integer.class);
	public static final Attribute TABLE_STYLE = DEFINITION.attribute("TABLE_STYLE", "TABLE_STYLE", String.class);
	public static final Attribute SALT = DEFINITION.attribute("SALT", "SALT", String.class);
	public static final Attribute STATUS = DEFINITION.attribute("STATUS", "STATUS", String.class);
	public static final Attribute ROLE = DEFINITION.attribute("ROLE", "ROLE_ID", com.ibm.cc.model.Role.class);
	public static final Attribute TIME_ZONE_ID = DEFINITION.attribute("TIME_ZONE_ID", "TIME_ZONE_ID", String.class);
	public static final Attribute LOCALE_CODE = DEFINITION.attribute("LOCALE_CODE", "LOCALE", String.class);
	public static final Relation ROLES = DEFINITION.relation("ROLES", "CC_CONTROL_CENTER_USER_ROLES", "CONTROL_CENTER_USER_ID", "ROLE_ID", com.ibm.cc.model.Role.class);

	public enum ExternalAuthentication {
		NONE("none"),
		USE_EXTERNAL_ID("useexternalid"),
		USE_USER_ID("useuserid");

		private final String code;

		ExternalAuthentication(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static ExternalAuthentication fromCode(String code) {
			for (ExternalAuthentication v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum AccountStatus {
		ACTIVE("active");

		private final String code;

		AccountStatus(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static AccountStatus fromCode(String code) {
			for (AccountStatus v : values()) {
				if (v.code.equals(code)) {
					return v;
				}
			}
			return null;
		}
	}

	public enum Status {
		VALID("valid"),
		INVALID("invalid");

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

	protected ControlCenterUser() {
		super(DEFINITION);
	}

	public static ObjectQuery<com.ibm.tenx.app.admin.user.model.User> select() {
		return new ObjectQuery<com.ibm.tenx.app.admin.user.model.User>(DEFINITION);
	}

	public static AttributeQuery<com.ibm.cc.model.ControlCenterUser> select(Attribute attribute) {
		return new AttributeQuery<com.ibm.cc.model.ControlCenterUser>(DEFINITION, attribute);
	}

	public static com.ibm.cc.model.ControlCenterUser findByKey(Object key) throws NoSuchObjectException {
		com.ibm.cc.model.ControlCenterUser found = Entity.findByKey(DEFINITION, key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
		if (found == null) {
			throw new NoSuchObjectException("No ControlCenterUser " + key);
		}
		return found;
	}

	public static com.ibm.cc.model.ControlCenterUser newInstance() {
		return new com.ibm.cc.model.ControlCenterUser();
	}

	public Long getId() {
		return (Long) getIdentity();
	}

	public void setId(Long id) {
		setIdentity(id);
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

	public String getDescription() {
		return (String) getValue(DESCRIPTION);
	}

	public void setDescription(String value) {
		setValue(DESCRIPTION, value);
	}

	public String getEmailAddress() {
		return (String) getValue(EMAIL_ADDRESS);
	}

	public void setEmailAddress(String value) {
		setValue(EMAIL_ADDRESS, value);
	}

	public void setExternalAuthentication(ExternalAuthentication value) {
		setValue(EXTERNAL_AUTHENTICATION, value == null ? null : value.getCode());
	}

	public void setExternalAuthentication(String value) {
		setValue(EXTERNAL_AUTHENTICATION, value);
	}

	public void setExternalID(String value) {
		setValue(EXTERNAL_ID, value);
	}

	public String getHashedPassword() {
		return (String) getValue(HASHED_PASSWORD);
	}

	public void setHashedPassword(String value) {
		setValue(HASHED_PASSWORD, value);
	}

	public String getHostName() {
		return (String) getValue(HOST_NAME);
	}

	public void setHostName(String value) {
		setValue(HOST_NAME, value);
	}

	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE);
	}

	public void setModificationDate(Date value) {
		setValue(MODIFICATION_DATE, value);
	}

	public com.ibm.cc.model.ControlCenterUser getModifiedBy() {
		return (com.ibm.cc.model.ControlCenterUser) getValue(MODIFIED_BY);
	}

	public void setModifiedBy(com.ibm.cc.model.ControlCenterUser value) {
		setValue(MODIFIED_BY, value);
	}

	public void setTcpIpAddress(String value) {
		setValue(TCP_IP_ADDRESS, value);
	}

	public String getUsername() {
		return (String) getValue(USERNAME);
	}

	public void setUsername(String value) {
		setValue(USERNAME, value);
	}

	public void setWindowsDomain(String value) {
		setValue(WINDOWS_DOMAIN, value);
	}

	public Boolean isEmailOnly() {
		return Boolean.TRUE.equals(getValue(EMAIL_ONLY));
	}

	public void setEmailOnly(Boolean value) {
		setValue(EMAIL_ONLY, value);
	}

	public String getAccountStatus() {
		return (String) getValue(ACCOUNT_STATUS);
	}

	public void setAccountStatus(AccountStatus value) {
		setValue(ACCOUNT_STATUS, value == null ? null : value.getCode());
	}

	public void setAccountStatus(String value) {
		setValue(ACCOUNT_STATUS, value);
	}

	public void setCurrencyCode(String value) {
		setValue(CURRENCY_CODE, value);
	}

	public String getDefaultTextDirection() {
		return (String) getValue(DEFAULT_TEXT_DIRECTION);
	}

	public void setDefaultTextDirection(String value) {
		setValue(DEFAULT_TEXT_DIRECTION, value);
	}

	public String getDisplayName() {
		return (String) getValue(DISPLAY_NAME);
	}

	public void setDisplayName(String value) {
		setValue(DISPLAY_NAME, value);
	}

	public String getFirstName() {
		return (String) getValue(FIRST_NAME);
	}

	public void setFirstName(String value) {
		setValue(FIRST_NAME, value);
	}

	public String getHashedResetPassword() {
		return (String) getValue(HASHED_RESET_PASSWORD);
	}

	public void setHashedResetPassword(String value) {
		setValue(HASHED_RESET_PASSWORD, value);
	}

	public void setHighContrast(Boolean value) {
		setValue(HIGH_CONTRAST, value);
	}

	public String getLastName() {
		return (String) getValue(LAST_NAME);
	}

	public void setLastName(String value) {
		setValue(LAST_NAME, value);
	}

	public String getPageTextDirection() {
		return (String) getValue(PAGE_TEXT_DIRECTION);
	}

	public void setPageTextDirection(String value) {
		setValue(PAGE_TEXT_DIRECTION, value);
	}

	public Integer getRowsPerPage() {
		return (Integer) getValue(ROWS_PER_PAGE);
	}

	public void setRowsPerPage(Integer value) {
		setValue(ROWS_PER_PAGE, value);
	}

	public void setTableStyle(String value) {
		setValue(TABLE_STYLE, value);
	}

	public String getSalt() {
		return (String) getValue(SALT);
	}

	public void setSalt(String value) {
		setValue(SALT, value);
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

	/** The status as the number that the engine's own reads of CC_USER give. */
	public void setStatus(Integer value) {
		setValue(STATUS, value == null ? null : String.valueOf(value));
	}

	public boolean isStatusInvalid() {
		return Status.INVALID.getCode().equals(getValue(STATUS));
	}

	public com.ibm.cc.model.Role getRole() {
		return (com.ibm.cc.model.Role) getValue(ROLE);
	}

	public void setRole(com.ibm.cc.model.Role value) {
		setValue(ROLE, value);
	}

	public String getTimeZoneId() {
		return (String) getValue(TIME_ZONE_ID);
	}

	public void setTimeZoneId(String value) {
		setValue(TIME_ZONE_ID, value);
	}

	public String getLocaleCode() {
		return (String) getValue(LOCALE_CODE);
	}

	public void setLocaleCode(String value) {
		setValue(LOCALE_CODE, value);
	}

	public java.util.Set<com.ibm.cc.model.Role> getRoles() {
		return getRelated(ROLES);
	}

	public void setRoles(java.util.Set<? extends com.ibm.tenx.app.admin.user.model.Role> values) {
		setRelated(ROLES, values);
	}

	public void markInvalid() {
		setStatus(Status.INVALID);
	}

	public void markValid() {
		setStatus(Status.VALID);
	}

}
