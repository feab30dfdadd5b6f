package com.obbenor.hadrian.common.xml;

import org.jdom.Element;

/**
 * Turns a wire-model bean into its XML text and an XML element back into a bean.
 */
public interface Converter {
	String marshall(Object object);

	Object unmarshall(Element root);

	/** Parses the XML text and unmarshalls its root element. */
	Object unmarshall(String xml);
}
