/*
 * Writes AuthenticationDefRef in reference mode under the authenticationDef element, the same root
 * name AuthenticationDefConverter registers for full definitions.
 */
package com.obbenor.component.aaa.xml;

import com.obbenor.hadrian.api.AuthenticationDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class AuthenticationDefRefConverter extends DefaultConverter {
	private static final String ROOT_ELEMENT = "authenticationDef";
	public AuthenticationDefRefConverter() {
		addSupportedClass(AuthenticationDefRef.class);
		setMarshallRefElement(ROOT_ELEMENT);
		setRefMode(true);
	}

}
