package com.ibm.cc.model;

import com.ibm.saas.core.xml.Element;
import com.ibm.tenx.app.admin.user.model.User;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.metadata.Attribute;

import java.util.List;

/** A user of the product: a login account or, when email-only, just an address to send to. */
public class ControlCenterUser extends com.ibm.cc.model.generated.ControlCenterUser {

	/** The login of the user that the product runs its own work as. */
	private static final String SYSTEM_ADMINISTRATOR = "admin";

	public ControlCenterUser() {
	}

	public static ControlCenterUser findByUsername(String username) {
		return findByUsername(username, true);
	}

	/** The login account with this user name; null, or a NoSuchObjectException when asked, if there is none. */
	public static ControlCenterUser findByUsername(String username, boolean throwIfNotFound) {
		List<User> users = select().where(USERNAME.isEqualTo(username).and(EMAIL_ONLY.isFalse())).execute();
		if (users.isEmpty()) {
			if (throwIfNotFound) {
				throw new NoSuchObjectException("No user " + username);
			}
			return null;
		}
		return (ControlCenterUser) users.get(0);
	}

	public static ControlCenterUser getSystemAdministrator() {
		return findByUsername(SYSTEM_ADMINISTRATOR);
	}

	/**
	 * The user in the form that the engine's user definitions take (security.User): the login name as
	 * id, the description as name, the stored (encrypted) password and the name of the user's role.
	 */
	@Override
	public Element toXML() {
		Element user = new Element("user");
		add(user, "id", getUsername());
		add(user, "name", getDescription());
		add(user, "password", getHashedPassword());
		com.ibm.cc.model.Role role = getRoles().isEmpty() ? getRole() : getRoles().iterator().next();
		add(user, "roleId", role == null ? null : role.getName());
		add(user, "clientHostName", getHostName());
		add(user, "clientDomainId", (String) getValue(WINDOWS_DOMAIN));
		add(user, "clientIpAddress", (String) getValue(TCP_IP_ADDRESS));
		String external = (String) getValue(EXTERNAL_AUTHENTICATION);
		add(user, "externalAuth", String.valueOf(external != null && !ExternalAuthentication.NONE.getCode().equals(external)));
		add(user, "eAExternalIdBttn", String.valueOf(ExternalAuthentication.USE_EXTERNAL_ID.getCode().equals(external)));
		add(user, "eAExternalIdTxt", (String) getValue(EXTERNAL_ID));
		add(user, "emailAddress", getEmailAddress());
		add(user, "accountStatus", getAccountStatus());
		add(user, "displayName", getDisplayName());
		add(user, "currentCode", (String) getValue(CURRENCY_CODE));
		add(user, "defaultTextDirection", getDefaultTextDirection());
		add(user, "firstName", getFirstName());
		add(user, "hashedResetPassword", getHashedResetPassword());
		add(user, "lastName", getLastName());
		add(user, "locale", getLocaleCode());
		add(user, "pageTextDirection", getPageTextDirection());
		add(user, "timeZoneID", getTimeZoneId());
		return user;
	}

	static void add(Element parent, String name, String text) {
		if (text != null) {
			parent.addChild(name, text);
		}
	}
}
