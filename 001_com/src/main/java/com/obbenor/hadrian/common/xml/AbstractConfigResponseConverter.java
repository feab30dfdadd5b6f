package com.obbenor.hadrian.common.xml;

import org.jdom.Element;

/**
 * Base of the converters of config messages: operation and the other simple values are read as
 * bean properties, the message as in every reply, and the configData bean is written and read by
 * the next converter, which the conversion set-up hands in.
 */
public abstract class AbstractConfigResponseConverter extends AbstractResponseConverter implements FilteredConverter {
	private static final String CONFIG_DATA = "configData";
	private Converter nextConverter;

	public void setNextConverter(Converter converter) {
		this.nextConverter = converter;
	}

	protected String convertPropertyForMarshall(String name, Object value) {
		if (CONFIG_DATA.equals(name) && nextConverter != null) {
			return nextConverter.marshall(value);
		}
		return super.convertPropertyForMarshall(name, value);
	}

	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
		if (!"message".equals(elementName) && nextConverter != null && findProperty(result.getClass(), CONFIG_DATA) != null) {
			setProperty(result, CONFIG_DATA, nextConverter.unmarshall(elem));
			return true;
		}
		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}
}
