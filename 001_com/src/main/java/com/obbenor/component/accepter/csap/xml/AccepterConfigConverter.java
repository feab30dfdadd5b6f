/*
 * Registers the accepter config response class and its root element name with the inherited
 * response converter base, which does the XML mapping.
 */
package com.obbenor.component.accepter.csap.xml;

import com.obbenor.hadrian.api.AccepterConfigResponse;
import com.obbenor.hadrian.common.xml.AbstractConfigResponseConverter;

public class AccepterConfigConverter extends AbstractConfigResponseConverter {

	private final String ROOT_ELEMENT = "accepterConfigResponse";

	public AccepterConfigConverter() {
		addSupportedClass(AccepterConfigResponse.class);
		addSupportedElement(ROOT_ELEMENT);
    }
}
