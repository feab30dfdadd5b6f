/*
 * Replaces the inherited AuthenticationDef registrations with GisAuthenDef and gisAuthDef, and
 * registers alternateConnections as a list element.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.GisAuthenDef;

public class GisAuthenDefConverter extends AuthenticationDefConverter {
	private final String ROOT_ELEMENT = "gisAuthDef";

	public GisAuthenDefConverter() {
		clearSupportedClass();
		clearSupportedElement();
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(GisAuthenDef.class);
		addListElement("alternateConnections");
	}
}
