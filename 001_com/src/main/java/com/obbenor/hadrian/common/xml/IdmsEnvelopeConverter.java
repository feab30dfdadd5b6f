package com.obbenor.hadrian.common.xml;

import java.util.List;

import org.jdom.Element;

/**
 * The envelope of every message: an idmbDoc element of version 1.1 around the one request or
 * response, which the next converter handles.
 */
public class IdmsEnvelopeConverter extends AbstractConverter implements FilteredConverter {
	private static final String ROOT_ELEMENT = "idmbDoc";
	private static final String VERSION = "1.1";
	private Converter nextConverter;

	public IdmsEnvelopeConverter() {
		addSupportedElement(ROOT_ELEMENT);
	}

	public void setNextConverter(Converter converter) {
		this.nextConverter = converter;
	}

	public String marshall(Object object) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + ROOT_ELEMENT + " version=\"" + VERSION + "\">\n"
				+ nextConverter.marshall(object) + "</" + ROOT_ELEMENT + ">\n";
	}

	/** An envelope without a message throws XmlParsingException. */
	public Object unmarshall(Element root) {
		validateUnmarshall(root.getName());
		List children = root.getChildren();
		if (children.isEmpty())
			throw new XmlParsingException("Empty " + ROOT_ELEMENT, null, null);
		return nextConverter.unmarshall((Element) children.get(0));
	}
}
