/*
 * Marshals a ConnectionDefRef in reference mode as a "connectionDef" element, the same name
 * ConnectionDefRefsConverter writes and reads.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.ConnectionDefRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

public class ConnectionDefRefConverter extends DefaultConverter {
	public ConnectionDefRefConverter() {
		super();
		
		addSupportedClass(ConnectionDefRef.class);
		setMarshallRefElement("connectionDef");
		setRefMode(true);
	}
}
