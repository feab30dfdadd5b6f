/*
 * Reuses the AuthenticationDef hooks and replaces the inherited class and element registrations
 * with TamAuthenDef and tamAuthDef only.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.TamAuthenDef;

public class TamAuthenDefConverter extends AuthenticationDefConverter {
	private final String ROOT_ELEMENT = "tamAuthDef";

	public TamAuthenDefConverter() {
		clearSupportedClass();
		clearSupportedElement();
		addSupportedElement(ROOT_ELEMENT);
		addSupportedClass(TamAuthenDef.class);
	}
}
