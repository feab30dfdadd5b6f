/*
 * Inherits the LDAP userBindDef handling and the AuthenticationDef list handling, but supports
 * only SshKeyAuthenDef under the sshKeyAuthDef element.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.SshKeyAuthenDef;

public class SshKeyAuthenDefConverter extends LdapAuthenDefConverter {
	private final String ROOT_ELEMENT = "sshKeyAuthDef";

	public SshKeyAuthenDefConverter() {
		clearSupportedClass();
		clearSupportedElement();
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(SshKeyAuthenDef.class);
	}
}
