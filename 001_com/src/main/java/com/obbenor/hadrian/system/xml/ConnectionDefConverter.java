/*
 * Registers ConnectionDef and the "connectionDef" element with DefaultConverter and uses
 * ConnectionDefRef as the reference class; all conversion is done by the superclass.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.ConnectionDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class ConnectionDefConverter extends DefaultConverter {
	
	private static final String ROOT_ELEMENT = "connectionDef";
	
	public ConnectionDefConverter() {
		super();
		
		addSupportedClass(ConnectionDef.class);
		addSupportedElement(ROOT_ELEMENT);
		setUnmarshallRefClass(ConnectionDefRef.class);
	}

}
