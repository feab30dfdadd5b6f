/*
 * Configures the base converter in ref mode so that an accepter definition ref is written as an
 * accepterDef element.
 */
package com.obbenor.component.accepter.csap.xml;

import com.obbenor.hadrian.api.AccepterDefinitionRef;
import com.obbenor.hadrian.common.xml.DefaultConverter;

/**
 * Converter for AccepterDefinitionRef bean
 * 
 */

public class AccepterDefinitionRefConverter extends DefaultConverter {
	
	public AccepterDefinitionRefConverter() {
		addSupportedClass(AccepterDefinitionRef.class);
		setMarshallRefElement("accepterDef");
		// Ref mode makes the base class write the bean as a reference under the accepterDef
		// element set above, not as a full definition.
		setRefMode(true);
	}

	
}
