/*
 * Reuses the AuthenticationDef hooks and replaces the inherited class and element registrations
 * with SeaAuthenDef and seaAuthDef only.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.SeaAuthenDef;

public class SeaAuthenDefConverter extends AuthenticationDefConverter {
	private final String ROOT_ELEMENT = "seaAuthDef";

	public SeaAuthenDefConverter() {
		clearSupportedClass();
		clearSupportedElement();
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(SeaAuthenDef.class);
	}
}
