package com.obbenor.hadrian.common.xml;

import java.util.Properties;

import org.jdom.Element;

/**
 * Converts java.util.Properties: {@code <properties><property name="k">v</property>...</properties>}.
 */
public class PropertiesConverter extends AbstractConverter {
	private static final String ROOT_ELEMENT = "properties";

	public PropertiesConverter() {
		addSupportedClass(Properties.class);
		addSupportedElement(ROOT_ELEMENT);
	}

	public String marshall(Object object) {
		validateMarshall(object);
		return DefaultConverter.marshallProperties(ROOT_ELEMENT, (Properties) object);
	}

	public Object unmarshall(Element root) {
		return DefaultConverter.unmarshallProperties(root);
	}
}
