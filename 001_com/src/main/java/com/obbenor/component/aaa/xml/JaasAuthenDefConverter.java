/*
 * Reuses the AuthenticationDef hooks but clears the inherited class and element, registering only
 * JaasAuthenDef and jaasAuthDef.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.JaasAuthenDef;

public class JaasAuthenDefConverter extends AuthenticationDefConverter {
	private final String ROOT_ELEMENT = "jaasAuthDef";

	public JaasAuthenDefConverter() {
		clearSupportedClass();
		clearSupportedElement();
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(JaasAuthenDef.class);
	}
}
